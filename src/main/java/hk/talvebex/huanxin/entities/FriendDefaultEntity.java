/*
 * Holds one followed user: id, nickname, avatar, signature, HxID, follow state and follow time.
 * The MAP_ constants give key strings equal to the field names, for use when a user is read from
 * or written to a key-value map. The accessors only store and return values.
 */
package hk.talvebex.huanxin.entities;

/**
 * 好友默认关注实体 @类描述
 */
public class FriendDefaultEntity
{
	/** 用户ID **/
	private String UserID;

	/** 用户昵称 **/
	private String UserName;

	/** 用户头像 **/
	private String AvatarPath;

	/** 用户个性签名 **/
	private String Signature;

	/** 用户HxID **/
	private String UserHXId;

	/** 用户关注状态 **/
	private Boolean IsFollowing;

	/** 用户关注时间 **/
	private String FollowTime;

	/**
	 * Each key matches its field name exactly, including the capital letters in UserID and
	 * UserHXId.
	 */
	public static final String MAP_USER_ID = "UserID";
	public static final String MAP_USER_NAME = "UserName";
	public static final String MAP_AVATAR_PATH = "AvatarPath";
	public static final String MAP_SIGNATURE = "Signature";
	public static final String MAP_USER_HX_ID = "UserHXId";
	public static final String MAP_IS_FOLLOWING = "IsFollowing";
	public static final String MAP_FOLLOW_TIME = "FollowTime";

	public String getUserID()
	{
		return UserID;
	}

	/**
	 * The setter for UserID is named setUerID, so callers must use that exact name.
	 */
	public void setUerID(String uerID)
	{
		UserID = uerID;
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

	public String getSignature()
	{
		return Signature;
	}

	public void setSignature(String signature)
	{
		Signature = signature;
	}

	public String getUserHXId()
	{
		return UserHXId;
	}

	public void setUserHXId(String userHXId)
	{
		UserHXId = userHXId;
	}

	/**
	 * IsFollowing is a boxed Boolean that stays null until set, and unboxing a null value throws a
	 * NullPointerException.
	 */
	public Boolean getIsFollowing()
	{
		return IsFollowing;
	}

	public void setIsFollowing(Boolean isFollowing)
	{
		IsFollowing = isFollowing;
	}

	public String getFollowTime()
	{
		return FollowTime;
	}

	/**
	 * The follow time is stored as a string in whatever form it was given.
	 */
	public void setFollowTime(String followTime)
	{
		FollowTime = followTime;
	}

}
