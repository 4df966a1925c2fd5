/*
 * Holds one asset's selection state (id, path, position, checked flag and display name) as plain
 * Strings with no checks or defaults.
 */
package com.pelsalix.didiketang.model;

/**
 * 存放资料选中
 */
public class AssResInfo {

    private String ArId;
    private String AssetPath;
    private String Index;
    /**
     * The checked flag is text rather than a boolean, so callers compare string values, and it
     * stays null until a setter runs.
     */
    private String IsChecked;
    private String AssetName;

    public String getArId() {
        return ArId;
    }

    public void setArId(String arId) {
        ArId = arId;
    }

    public String getAssetPath() {
        return AssetPath;
    }

    public void setAssetPath(String assetPath) {
        AssetPath = assetPath;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public String getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(String isChecked) {
        IsChecked = isChecked;
    }

    public String getAssetName() {
        return AssetName;
    }

    public void setAssetName(String assetName) {
        AssetName = assetName;
    }

}
