/*
 * Bean for a category with an id, a name and a nested list of SubCategories; the accessors for the
 * Id field are spelled getID and setID.
 */
package com.pelsalix.didiketang.model;

import java.util.List;

/**
 * 类别 Generic Bean for Category Information
 */
public class Category {
	private String Id;// 类别id
	private String Name;// 类别名称

	private List<SubCategories> SubCategories;

	public String getID() {
		return Id;
	}

	public void setID(String iD) {
		Id = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public List<SubCategories> getSubCategories() {
		return SubCategories;
	}

	public void setSubCategories(List<SubCategories> subCategories) {
		SubCategories = subCategories;
	}

	/**
	 * The nested list is printed through List.toString, so each SubCategories element appears
	 * through its own toString.
	 */
	@Override
	public String toString() {
		return "Category [ID=" + Id + ", Name=" + Name + ", SubCategories="
				+ SubCategories + "]";
	}

}
