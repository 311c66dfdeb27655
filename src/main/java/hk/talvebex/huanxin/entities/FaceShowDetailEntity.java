/*
 * Holds one FaceShow post in detail form: post id, owner name, owner id, the UserHxId field,
 * avatar, text, province, city, district, location, creation time, comment and upvote counts, two
 * flags, and a list of attachments described by the nested Files class. It has only getters and
 * setters. Counts and time are kept as strings and the flags as primitive booleans.
 */
package hk.talvebex.huanxin.entities;

import java.util.ArrayList;

/**
 * 畅聊实体 @类描述
 */
public class FaceShowDetailEntity
{

	/** 常聊ID **/
	private String ShowId;

	public String getUserHxId()
	{
		return UserHxId;
	}

	public void setUserHxId(String userHxId)
	{
		UserHxId = userHxId;
	}

	/**
	 * Named UserHxId here, while FaceShowEntity calls the matching field OwnerHxId.
	 */
	private String UserHxId;

	/** 常聊拥有者ID **/
	private String OwnerId;

	public String getOwnerId()
	{
		return OwnerId;
	}

	public void setOwnerId(String ownerId)
	{
		OwnerId = ownerId;
	}

	/** 拥有者头像 **/
	private String AvatarPath;

	public String getAvatarPath()
	{
		return AvatarPath;
	}

	public void setAvatarPath(String avatarPath)
	{
		AvatarPath = avatarPath;
	}

	/** 是否展示地址信息 **/
	private boolean IsDisplayAddress;

	/** 用户是否点赞 **/
	private boolean IsUpvote;

	public String getShowId()
	{
		return ShowId;
	}

	public void setShowId(String showId)
	{
		ShowId = showId;
	}

	public String getOwner()
	{
		return Owner;
	}

	public void setOwner(String owner)
	{
		Owner = owner;
	}

	public String getShowContent()
	{
		return ShowContent;
	}

	public void setShowContent(String showContent)
	{
		ShowContent = showContent;
	}

	/**
	 * The province, city and district fields start with a lower-case letter, unlike the other
	 * fields; the getters and setters keep the usual names.
	 */
	public String getProvince()
	{
		return province;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getDistrict()
	{
		return district;
	}

	public void setDistrict(String district)
	{
		this.district = district;
	}

	public String getLocation()
	{
		return Location;
	}

	public void setLocation(String location)
	{
		Location = location;
	}

	/**
	 * CreatTime is spelled this way in both the field and its accessors.
	 */
	public String getCreatTime()
	{
		return CreatTime;
	}

	public void setCreatTime(String creatTime)
	{
		CreatTime = creatTime;
	}

	/**
	 * Counts are strings, so arithmetic needs parsing first, for example Integer.parseInt("3")
	 * gives 3.
	 */
	public String getCommentCount()
	{
		return CommentCount;
	}

	public void setCommentCount(String commentCount)
	{
		CommentCount = commentCount;
	}

	public String getUpvoteCount()
	{
		return UpvoteCount;
	}

	public void setUpvoteCount(String upvoteCount)
	{
		UpvoteCount = upvoteCount;
	}

	/** 常聊所属于谁 **/
	private String Owner;

	/**
	 * Both flags are primitive booleans, so they read false until a setter runs; the setters carry
	 * an extra "Is" in their names.
	 */
	public boolean isDisplayAddress()
	{
		return IsDisplayAddress;
	}

	public void setIsDisplayAddress(boolean isDisplayAddress)
	{
		IsDisplayAddress = isDisplayAddress;
	}

	public boolean isUpvote()
	{
		return IsUpvote;
	}

	public void setIsUpvote(boolean isUpvote)
	{
		IsUpvote = isUpvote;
	}

	/** 常聊内容 **/
	private String ShowContent;

	/**
	 * Describes one attachment by id, type and link. It is a separate type from
	 * FaceShowEntity.Files despite having the same fields, so a list of one cannot be assigned to
	 * a list of the other.
	 */
	public static class Files
	{
		private String FileID;

		public String getFileID()
		{
			return FileID;
		}

		public void setFileID(String fileID)
		{
			FileID = fileID;
		}

		public String getFileType()
		{
			return FileType;
		}

		public void setFileType(String fileType)
		{
			FileType = fileType;
		}

		public String getFileLink()
		{
			return FileLink;
		}

		public void setFileLink(String fileLink)
		{
			FileLink = fileLink;
		}

		private String FileType;
		private String FileLink;
	}

	/** 省 **/
	private String province;
	/** 市 **/
	private String city;
	/** 区 **/
	private String district;

	/** 展示位置信息 **/
	private String Location;

	/** 创建时间 **/
	private String CreatTime;

	/** 评论数 **/
	private String CommentCount;

	/** 点赞数 **/
	private String UpvoteCount;

	/**
	 * Null until setFileList runs; the getter returns the stored list itself, so changes made
	 * through it change this entity.
	 */
	private ArrayList<Files> FileList;

	public ArrayList<Files> getFileList()
	{
		return FileList;
	}

	public void setFileList(ArrayList<Files> fileList)
	{
		FileList = fileList;
	}
}
