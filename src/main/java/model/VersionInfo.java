/*
 * Version code, name and download url of an app release.
 */
package model;

public class VersionInfo {
    public String versionCode;
    public String versionName;
    public String appUrl;
}
