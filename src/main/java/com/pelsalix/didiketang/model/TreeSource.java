/*
 * Represents one node of a tree-shaped directory as a serializable bean, linking to its parent by
 * id and holding its child nodes directly in a list. Alongside the data fields, it keeps view
 * state for whether the node is checked and whether it is expanded.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;
import java.util.List;

//树型目录实体基类
public class TreeSource implements Serializable {
	private static final long serialVersionUID = -1126565611095045963L;
	private String id;//当前行标识id
	private String Title;//当前行名称
	private String ParentId;//父级树id
	private Boolean IsSelected;//是否选中
	private Boolean IsEdit;//是否修改
	private List<TreeSource> Childrens;//子集树 
	/**
	 * Public and primitive, so it defaults to false and is kept apart from the nullable IsSelected
	 * field.
	 */
	public boolean checked;//是否被选中
	private boolean opened;//是否被打开
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public Boolean getIsSelected() {
		return IsSelected;
	}
	public void setIsSelected(Boolean isSelected) {
		IsSelected = isSelected;
	}
	public Boolean getIsEdit() {
		return IsEdit;
	}
	public void setIsEdit(Boolean isEdit) {
		IsEdit = isEdit;
	}
	public List<TreeSource> getChildrens() {
		return Childrens;
	}
	public void setChildrens(List<TreeSource> childrens) {
		Childrens = childrens;
	}
    public boolean isOpened() {
        return opened;
    }
    public void setOpened(boolean opened) {
        this.opened = opened;
    }
    /**
     * Returns false both when the child list is null and when it is empty.
     */
    public boolean hasChild() {
        return getChildrens() != null && getChildrens().size() > 0;
    }	
	
}
