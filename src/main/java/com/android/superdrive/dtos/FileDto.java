/*
 * Tracks one file's URL with current and total sizes as long values, both starting at zero.
 */
package com.android.superdrive.dtos;

public class FileDto {
    public String url;
    public long currentSize;
    public long totalSize;
}
