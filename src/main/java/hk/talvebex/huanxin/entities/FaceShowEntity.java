/*
 * Holds one FaceShow post as listed: post id and content, owner id, nickname, avatar and
 * OwnerHxId, province, city, district, location, comment and upvote counts, the owner's total post
 * count, two flags, creation time and attached files. Compared with FaceShowDetailEntity, it names
 * the id and content FaceshowId and FaceshowContent, adds UserShowCount, spells CreateTime in
 * full, and declares its own Files type. Every setter stores its argument unchanged, with no
 * checks.
 */
package hk.talvebex.huanxin.entities;

import java.util.ArrayList;

/**
 * 畅聊实体 @类描述
 */
public class FaceShowEntity
{
	/**
	 * The post's id; the detail entity calls the same value ShowId.
	 */
	private String FaceshowId;

	/**
	 * The post's text; the detail entity keeps it in ShowContent.
	 */
	private String FaceshowContent;

	public String getFaceshowId()
	{
		return FaceshowId;
	}

	public void setFaceshowId(String faceshowId)
	{
		FaceshowId = faceshowId;
	}

	public String getFaceshowContent()
	{
		return FaceshowContent;
	}

	public void setFaceshowContent(String faceshowContent)
	{
		FaceshowContent = faceshowContent;
	}

	public String getOwner()
	{
		return Owner;
	}

	public void setOwner(String owner)
	{
		Owner = owner;
	}

	public String getOwnerId()
	{
		return OwnerId;
	}

	public void setOwnerId(String ownerId)
	{
		OwnerId = ownerId;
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

	public String getLocation()
	{
		return Location;
	}

	public void setLocation(String location)
	{
		Location = location;
	}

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

	/**
	 * The owner's total number of posts, held as a string like the other counts.
	 */
	public String getUserShowCount()
	{
		return UserShowCount;
	}

	public void setUserShowCount(String userShowCount)
	{
		UserShowCount = userShowCount;
	}

	/**
	 * Primitive flags that read false until set; the setter names add "Is" in front of the field
	 * names.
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

	public String getCreateTime()
	{
		return CreateTime;
	}

	public void setCreateTime(String createTime)
	{
		CreateTime = createTime;
	}

	/** 拥有者ID **/
	private String OwnerId;

	/** 拥有者昵称 **/
	private String Owner;

	/** 拥有者头像 **/
	private String AvatarPath;

	/**
	 * The owner's HxId, kept next to OwnerId, which is a separate identifier.
	 */
	public String getOwnerHxId()
	{
		return OwnerHxId;
	}

	public void setOwnerHxId(String ownerHxId)
	{
		OwnerHxId = ownerHxId;
	}

	/** 拥有者环信Id **/
	private String OwnerHxId;

	/** 省 **/
	private String Province;
	/** 市 **/
	private String City;
	/** 区 **/
	private String District;

	/** 展示位置信息 **/
	private String Location;
	/** 评论数 **/
	private String CommentCount;
	/** 点赞数 **/
	private String UpvoteCount;
	/** 会员总共畅聊数 **/
	private String UserShowCount;


	/** 是否展示地址信息 **/
	private boolean IsDisplayAddress;

	/** 用户是否点赞 **/
	private boolean IsUpvote;

	/** 创建时间 **/
	private String CreateTime;

	/**
	 * One attachment's id, type and link. Though its fields match, it is not the same type as
	 * FaceShowDetailEntity.Files.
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

	/**
	 * Null until setFileList runs, and the getter returns the same list object that was stored.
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
