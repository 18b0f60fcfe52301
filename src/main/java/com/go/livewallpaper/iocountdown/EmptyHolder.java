/*
 * Declares an empty final class with no members.
 */
package com.go.livewallpaper.iocountdown;

public final class EmptyHolder  {
}
