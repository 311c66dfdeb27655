/*
 * Serializable node in a tree of goods types. Each node keeps its own ID, name, order string, code
 * and image link, points to its parent through ParentsID, and holds its children in
 * childGoodsTypeEntities.
 */
package hk.talvebex.huanxin.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsTypeEntity implements Serializable {


	private String Code;
	private String GoodsTypeID;
	private String GoodsTypeName;
	private String GoodsTypeSEQ;
	private String ParentsID;
	private String GoodsTypeImageLink;
	/**
	 * This field is package-private and null until set; serializing a type also serializes its
	 * whole subtree through this list.
	 */
	ArrayList<GoodsTypeEntity> childGoodsTypeEntities;


	public String getGoodsTypeID() {
		return GoodsTypeID;
	}
	public void setGoodsTypeID(String goodsTypeID) {
		GoodsTypeID = goodsTypeID;
	}
	public String getParentsID() {
		return ParentsID;
	}
	public void setParentsID(String parentsID) {
		ParentsID = parentsID;
	}
	public String getGoodsTypeName() {
		return GoodsTypeName;
	}
	public void setGoodsTypeName(String goodsTypeName) {
		GoodsTypeName = goodsTypeName;
	}
	/**
	 * The order value is a string, so if it is compared as text, "10" sorts before "9".
	 */
	public String getGoodsTypeSEQ() {
		return GoodsTypeSEQ;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public void setGoodsTypeSEQ(String goodsTypeSEQ) {
		GoodsTypeSEQ = goodsTypeSEQ;
	}
	public String getGoodsTypeImageLink() {
		return GoodsTypeImageLink;
	}
	public void setGoodsTypeImageLink(String goodsTypeImageLink) {
		GoodsTypeImageLink = goodsTypeImageLink;
	}
	
	public ArrayList<GoodsTypeEntity> getChildGoodsTypeEntities() {
		return childGoodsTypeEntities;
	}
	public void setChildGoodsTypeEntities(
			ArrayList<GoodsTypeEntity> childGoodsTypeEntities) {
		this.childGoodsTypeEntities = childGoodsTypeEntities;
	}
}
