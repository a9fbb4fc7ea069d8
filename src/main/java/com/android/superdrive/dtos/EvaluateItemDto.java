/*
 * Four public string fields for one review line: author name, star rating, content and reply text.
 */
package com.android.superdrive.dtos;

public class EvaluateItemDto {
    public String UserName;
    public String star;
    public String content;
    public String reply_content;
}
