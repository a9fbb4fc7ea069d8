/*
 * An id and name pair with public fields, built either empty or with both values at once.
 */
package com.android.superdrive.dtos;

public class EvaluateLabelDto {
    public String id;
    public String name;

    public EvaluateLabelDto() {
    }

    public EvaluateLabelDto(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
