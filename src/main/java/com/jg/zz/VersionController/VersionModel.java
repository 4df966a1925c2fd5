/*
 * Holds one version record, filled from JSON by GsonUtils.
 */
package com.jg.zz.VersionController;

public class VersionModel {
    public String Name;
    public String URL;
    public String Version;
}
