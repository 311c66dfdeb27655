/*
 * Holds one advertisement for the FaceShow feed: ad id, slot, type, link, attachment id, image
 * path and text, all stored as strings with plain getters and setters.
 */
package hk.talvebex.huanxin.entities;

/**
 * 畅聊广告-实体 @类描述
 */
public class FaceShowAdEntity
{
	/** 广告ID **/
	private String AdvId;
	/** 广告轮播项 **/
	private String AdvItem;
	/** 广告类型 **/
	private String AdvType;
	/** 广告链接项 **/
	private String AdvLink;
	/** 附加ID **/
	private String AttachId;
	/** 图片路径 **/
	private String Path;
	/** 文字消息 **/
	private String Text;

	public String getAdvId()
	{
		return AdvId;
	}

	public void setAdvId(String advId)
	{
		AdvId = advId;
	}

	/**
	 * AdvItem is a String here, while AdEntity keeps it as an int, so values moved between the two
	 * need converting.
	 */
	public String getAdvItem()
	{
		return AdvItem;
	}

	public void setAdvItem(String advItem)
	{
		AdvItem = advItem;
	}

	public String getAdvType()
	{
		return AdvType;
	}

	public void setAdvType(String advType)
	{
		AdvType = advType;
	}

	public String getAdvLink()
	{
		return AdvLink;
	}

	public void setAdvLink(String advLink)
	{
		AdvLink = advLink;
	}

	public String getAttachId()
	{
		return AttachId;
	}

	public void setAttachId(String attachId)
	{
		AttachId = attachId;
	}

	public String getPath()
	{
		return Path;
	}

	public void setPath(String path)
	{
		Path = path;
	}

	public String getText()
	{
		return Text;
	}

	public void setText(String text)
	{
		Text = text;
	};
}
