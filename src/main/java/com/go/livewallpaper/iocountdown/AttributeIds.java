/*
 * Holds one fixed public array of three integer attribute ids.
 */
package com.go.livewallpaper.iocountdown;

public final class AttributeIds {

    public static final int[] attributeIds = {
        0x7f010000
    ,   0x7f010001
    ,   0x7f010002
    };
}
