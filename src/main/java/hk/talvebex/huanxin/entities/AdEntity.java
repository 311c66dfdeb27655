/*
 * Holds one advertisement record: ad, object and attachment ids, a page code, a numeric slot, a
 * type, a link, an image path and text. Each field has a getter and setter that store the value
 * with no checks. The fields are package-private, so classes in this package can also read them
 * directly.
 */
package hk.talvebex.huanxin.entities;

public class AdEntity
{
	String AdvId;

	public String getObjId()
	{
		return ObjId;
	}

	public void setObjId(String objId)
	{
		ObjId = objId;
	}

	String ObjId;

	public String getPageCode()
	{
		return PageCode;
	}

	public void setPageCode(String pageCode)
	{
		PageCode = pageCode;
	}

	String PageCode;

	public String getAdvId()
	{
		return AdvId;
	}

	public void setAdvId(String advId)
	{
		AdvId = advId;
	}

	/**
	 * AdvItem is an int here and reads 0 when it has never been set.
	 */
	public int getAdvItem()
	{
		return AdvItem;
	}

	public void setAdvItem(int advItem)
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
	}

	int AdvItem;
	String AdvType;
	String AdvLink;
	String AttachId;
	String Path;
	String Text;


}
