/*
 * Maps one row of the chatInfo table through ORMLite, holding a user's profile: user id, HxId,
 * name, avatar, province, city, district, gender and signature. FriendDbHelper creates this table.
 * entity2Map and map2Entity convert between an instance and a String map whose keys match the
 * field names, so a profile can travel as key-value pairs. The generated id is not part of that
 * map.
 */
package hk.talvebex.huanxin.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * ORMLite reads this table name and the DatabaseField annotations below to build the schema and
 * map rows.
 */
@DatabaseTable(tableName = "chatInfo")
public class ChatEntity
{
	/** 实体Id **/
	@DatabaseField(generatedId = true)
	private int id;

	/** 用户ID **/
	@DatabaseField(unique = true)
	private String UserId;

	/**
	 * A plain nullable column; unlike UserId it carries no unique constraint.
	 */
	@DatabaseField
	private String HxId;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getUserId()
	{
		return UserId;
	}

	public void setUserId(String userId)
	{
		UserId = userId;
	}

	public String getHxId()
	{
		return HxId;
	}

	public void setHxId(String hxId)
	{
		HxId = hxId;
	}

	public String getUserName()
	{
		return UserName;
	}

	public void setUserName(String userName)
	{
		UserName = userName;
	}

	public String getAvatarPath()
	{
		return AvatarPath;
	}

	public void setAvatarPath(String avatarPath)
	{
		AvatarPath = avatarPath;
	}

	public String getProvince()
	{
		return Province;
	}

	public void setProvince(String province)
	{
		Province = province;
	}

	public String getCity()
	{
		return City;
	}

	public void setCity(String city)
	{
		City = city;
	}

	public String getDistrict()
	{
		return District;
	}

	public void setDistrict(String district)
	{
		District = district;
	}

	public String getGender()
	{
		return Gender;
	}

	public void setGender(String gender)
	{
		Gender = gender;
	}

	public String getSignature()
	{
		return Signature;
	}

	public void setSignature(String signature)
	{
		Signature = signature;
	}

	/**
	 * These profile fields are ordinary nullable columns named after the fields.
	 */
	@DatabaseField
	private String UserName;

	@DatabaseField
	private String AvatarPath;

	@DatabaseField
	private String Province;

	@DatabaseField
	private String City;

	@DatabaseField
	private String District;

	@DatabaseField
	private String Gender;

	@DatabaseField
	private String Signature;

	/**
	 * Reads the argument, not this object, and returns null when the argument is null. Null field
	 * values are put into the map as null values, so every one of the nine keys is always present.
	 * The generated id is left out.
	 */
	public Map<String, String> entity2Map(ChatEntity entity)
	{
		Map<String, String> items = null;

		if (entity != null)
		{
			items = new HashMap<String, String>();
			items.put("HxId", entity.getHxId());
			items.put("UserId", entity.getUserId());
			items.put("Signature", entity.getSignature());
			items.put("UserName", entity.getUserName());
			items.put("AvatarPath", entity.getAvatarPath());
			items.put("City", entity.getCity());
			items.put("District", entity.getDistrict());
			items.put("Province", entity.getProvince());
			items.put("Gender", entity.getGender());
		}

		return items;
	}

	/**
	 * Any key missing from the map leaves its field null. The id stays 0, so the result does not
	 * point to an existing row. Passing the output of entity2Map back in gives equal profile
	 * fields.
	 */
	public ChatEntity map2Entity(Map<String, String> items)
	{
		ChatEntity entity = null;

		if (items != null)
		{
			entity = new ChatEntity();
			entity.setHxId(items.get("HxId"));
			entity.setUserId(items.get("UserId"));
			entity.setSignature(items.get("Signature"));
			entity.setUserName(items.get("UserName"));
			entity.setAvatarPath(items.get("AvatarPath"));
			entity.setCity(items.get("City"));
			entity.setDistrict(items.get("District"));
			entity.setProvince(items.get("Province"));
			entity.setGender(items.get("Gender"));
		}

		return entity;
	}
}
