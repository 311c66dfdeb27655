/*
 * Maps one contact row of the ORMLite "friends" table to a Java object and converts it to and from
 * a plain Map. The COLUMN_ constants are the single source of column names: the @DatabaseField
 * annotations use them for the schema, and entity2Map and map2Entity use the same strings as map
 * keys. Renaming a constant therefore changes both the database column and the map key at once.
 * The relationship is held twice, as the FriendType value in type and as the separate boolean
 * flags, and nothing in this class keeps the two in agreement.
 */
package hk.talvebex.huanxin.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * ORMLite binds this class to the "friends" table, and each annotated field below becomes the
 * column named by its COLUMN_ constant.
 */
@DatabaseTable(tableName = "friends")
public class FriendEntity {

    /**
     * ORMLite fills this in when the row is created, so a newly constructed object holds 0 until
     * it is saved.
     */
    @DatabaseField(generatedId = true)
    private int       id;
    /**
     * hxName and username are NOT NULL columns, so the database rejects an insert that leaves
     * either of them null.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_HX_NAME)
    private String    hxName;
    @DatabaseField(canBeNull = false, columnName = COLUMN_USERNAME)
    private String    username;
    /**
     * The unique constraint allows only one row per userId, so a second insert with the same value
     * fails and an existing contact has to be updated instead.
     */
    @DatabaseField(unique = true, columnName = COLUMN_USER_ID)
    private String    userId;
    @DatabaseField(columnName = COLUMN_AVATAR)
    private String avatar;

    // 本地头像路径
    @DatabaseField(columnName = COLUMN_AVATAR_LOCAL)
    private String avatarLocal;

    @DatabaseField(columnName = COLUMN_NICKNAME)
    private String    nickname;
    // 签名
    @DatabaseField(columnName = COLUMN_SIGNATURE)
    private String    signature;
    /**
     * ORMLite reads any stored value that matches no FriendType constant as FRIEND_TYPE_DEFAULT
     * instead of failing.
     */
    @DatabaseField(columnName = COLUMN_TYPE, unknownEnumName = "FRIEND_TYPE_DEFAULT")
    private FriendType    type;
    @DatabaseField(columnName = COLUMN_CITY)
    private String city;
    @DatabaseField(columnName = COLUMN_DISTRICT)
    private String district;
    @DatabaseField(columnName = COLUMN_PROVINCE)
    private String province;
    @DatabaseField(columnName = COLUMN_GENDER)
    private String gender;       // 性别
    /**
     * This flag is a boxed Boolean, unlike the others, so it can be null in memory; "false" is
     * only the column default.
     */
    @DatabaseField(columnName = COLUMN_IS_DISABLED,defaultValue = "false")
    private  Boolean isDisabled;      // 是否被禁用
    /**
     * The column default is "true", but an object built with the constructor starts with false, so
     * the two starting values differ.
     */
    @DatabaseField(columnName = COLUMN_IS_FRIEND, defaultValue = "true")
    private  boolean isFriend;      // 是否互为好友
    @DatabaseField(columnName = COLUMN_IS_FANS)
    private  boolean isFans;        // 是否为粉丝
    @DatabaseField(columnName = COLUMN_IS_FOCUS)
    private  boolean isFocus;      // 是否为关注
    @DatabaseField(columnName = COLUMN_IS_RECOMMEND)
    private  boolean isRecommend;  //是否为推荐
    @DatabaseField(columnName = COLUMN_IS_CHAT)
    private  boolean isChat;       //是否为对话

    //静态常量
    public static final String COLUMN_ID = "id";
    /**
     * These names also serve as the map keys in entity2Map and map2Entity, which is what keeps the
     * map form aligned with the table.
     */
    public static final String COLUMN_HX_NAME = "HxId";
    public static final String COLUMN_USERNAME = "UserName";
    public static final String COLUMN_AVATAR = "AvatarPath";
    public static final String COLUMN_AVATAR_LOCAL= "avatar_local";
    public static final String COLUMN_USER_ID = "UserId";
    public static final String COLUMN_NICKNAME = "nickname";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SIGNATURE = "Signature";
    public static final String COLUMN_CITY = "City";
    public static final String COLUMN_DISTRICT = "District";
    public static final String COLUMN_PROVINCE = "Province";
    public static final String COLUMN_GENDER= "Gender";
    public static final String COLUMN_IS_DISABLED = "is_disabled";
    public static final String COLUMN_IS_FRIEND = "is_friend";
    public static final String COLUMN_IS_FANS = "is_fans";
    public static final String COLUMN_IS_FOCUS = "is_focus";
    public static final String COLUMN_IS_RECOMMEND = "is_recommend";
    public static final String COLUMN_IS_CHAT = "is_chat";


    public int getId() {
        return id;
    }

    /**
     * ORMLite needs this no-argument constructor to build objects when reading rows, and
     * map2Entity uses it as well.
     */
    public FriendEntity (){

    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHxName() {
        return hxName;
    }

    public void setHxName(String hxName) {
        this.hxName = hxName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar(){
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(FriendType type) {
        this.type = type;
    }

    public FriendType getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAvatarLocal(String avatarLocal) {
        this.avatarLocal = avatarLocal;
    }

    public String getAvatarLocal() {
        return avatarLocal;
    }

    /**
     * The numeric codes do not follow declaration order. FRIEND_TYPE_FOCUS has ordinal 2 but
     * getType() returns 5, and FRIEND_TYPE_RECOMMEND has ordinal 7 but code 0, so use getType()
     * rather than ordinal() whenever the code is wanted.
     */
    public enum FriendType{
        FRIEND_TYPE_DEFAULT(1),
        FRIEND_TYPE_FANS(2),
        FRIEND_TYPE_FOCUS(5),
        FRIEND_TYPE_FANS_DEFAULT(3),
        FRIEND_TYPE_FOCUS_DEFAULT(6),
        FRIEND_TYPE_FANS_FOCUS(7),
        FRIEND_TYPE_FANS_FOCUS_DEFAULT(8),
        FRIEND_TYPE_RECOMMEND(0),
        FRIEND_TYPE_CONTACT(-1);

        private int type;

        FriendType(int type){
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns the constant name, such as "FRIEND_TYPE_FANS", and not the numeric code.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * The result can be null, and unboxing a null in a condition throws NullPointerException, so
     * check for null first.
     */
    public Boolean getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(Boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean isFans() {
        return isFans;
    }

    public void setIsFans(boolean isFans) {
        this.isFans = isFans;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean isChat() {
        return isChat;
    }

    public void setIsChat(boolean isChat) {
        this.isChat = isChat;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Reads only the argument and never this object, so any instance can convert any other. It
     * returns null for a null entity. Otherwise it builds a new HashMap with one entry for every
     * COLUMN_ constant except COLUMN_TYPE, so the FriendType value is not carried over.
     */
    public Map<String,Object> entity2Map(FriendEntity entity){
        Map<String,Object> map = null;
        if (entity != null){
            map = new HashMap<String,Object>();
            map.put(COLUMN_HX_NAME,entity.getHxName());
            map.put(COLUMN_USER_ID,entity.getUserId());
            map.put(COLUMN_SIGNATURE, entity.getSignature());
            map.put(COLUMN_USERNAME,entity.getUsername());
            map.put(COLUMN_AVATAR,entity.getAvatar());
            map.put(COLUMN_AVATAR_LOCAL,entity.getAvatarLocal());
            map.put(COLUMN_NICKNAME,entity.getNickname());
            // 地址数据
            map.put(COLUMN_CITY,entity.getCity());
            map.put(COLUMN_DISTRICT,entity.getDistrict());
            map.put(COLUMN_PROVINCE,entity.getProvince());
            map.put(COLUMN_GENDER,entity.getGender());

            // 关系
            map.put(COLUMN_ID,entity.getId());
            // The primitive flags and the id are autoboxed into Boolean and Integer here, which
            // are the types map2Entity casts back to.
            map.put(COLUMN_IS_CHAT,entity.isChat());
            map.put(COLUMN_IS_DISABLED,entity.getIsDisabled());
            map.put(COLUMN_IS_FANS,entity.isFans());
            map.put(COLUMN_IS_FOCUS,entity.isFocus());
            map.put(COLUMN_IS_FRIEND,entity.isFriend());
            map.put(COLUMN_IS_RECOMMEND,entity.isRecommend());
        }

        return map;
    }

    /**
     * Builds a new FriendEntity from a map shaped like entity2Map's output, and returns null for a
     * null map. Each value is cast to its field type, so a value of another type throws
     * ClassCastException; an id stored as a Long is one example. The type field is not read and
     * stays null.
     */
    public FriendEntity map2Entity(Map<String,Object> map){
        if (map != null){
            FriendEntity entity = new FriendEntity();
            entity.setHxName((String) map.get(COLUMN_HX_NAME));
            entity.setUserId((String) map.get(COLUMN_USER_ID));
            entity.setSignature((String) map.get(COLUMN_SIGNATURE));
            entity.setUsername((String) map.get(COLUMN_USERNAME));
            entity.setAvatar((String) map.get(COLUMN_AVATAR));
            entity.setAvatarLocal((String) map.get(COLUMN_AVATAR_LOCAL));
            entity.setNickname((String) map.get(COLUMN_NICKNAME));

            // 地址数据
            entity.setCity((String) map.get(COLUMN_CITY));
            entity.setDistrict((String) map.get(COLUMN_DISTRICT));
            entity.setProvince((String) map.get(COLUMN_PROVINCE));
            entity.setGender((String) map.get(COLUMN_GENDER));

            // The Integer is unboxed into setId(int), so an absent or null COLUMN_ID throws
            // NullPointerException.
            entity.setId((Integer)map.get(COLUMN_ID));
            // setIsChat and the four flag setters after setIsDisabled take a primitive boolean.
            // Each of those keys must therefore hold a non-null value, or unboxing throws; for
            // example, a map without COLUMN_IS_FANS fails at setIsFans.
            entity.setIsChat((Boolean)map.get(COLUMN_IS_CHAT));
            // setIsDisabled takes a Boolean, so a missing or null COLUMN_IS_DISABLED value is kept
            // as null without error.
            entity.setIsDisabled((Boolean)map.get(COLUMN_IS_DISABLED));
            entity.setIsFans((Boolean)map.get(COLUMN_IS_FANS));
            entity.setIsFocus((Boolean)map.get(COLUMN_IS_FOCUS));
            entity.setIsFriend((Boolean)map.get(COLUMN_IS_FRIEND));
            entity.setIsRecommend((Boolean)map.get(COLUMN_IS_RECOMMEND));
            return entity;
        }
        return null;
    }

}
