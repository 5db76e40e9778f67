/*
 * Describes one installed app by package, name and thumbnail URL; each field starts as an empty
 * string.
 */
package com.evsarix.android.agremote.model;

public class InstallAppItem {
    public String packages;
    public String name;
    public String thumbnails_url;

    public InstallAppItem()
    {
        packages = "";
        name = "";
        thumbnails_url = "";
    }
}
