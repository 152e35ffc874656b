// Stand-in for the KTPlay community SDK's reward item, for building and running here.
package com.ktplay.open;

public class KTRewardItem {

    private final String typeId;
    private final String id;
    private final String name;
    private final long value;
    private final String icon;

    public KTRewardItem(String typeId, String id, String name, long value, String icon) {
        this.typeId = typeId;
        this.id = id;
        this.name = name;
        this.value = value;
        this.icon = icon;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    public String getIcon() {
        return icon;
    }
}
