/*
 * getID and setID read and write the Id field.
 */
package com.pelsalix.didiketang.model;

/**
 * 子类别
 */
public class SubCategories {

	private String Id;
	private String Name;

	public String getID() {
		return Id;
	}

	public void setID(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
