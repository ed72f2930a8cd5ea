/*
 * Serializable holder for the primaryTaxonomy JSON value, which stays null when the key is absent.
 */
package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdditionalProperties implements Serializable {

    @SerializedName("primaryTaxonomy")
    public String primaryTaxonomy = null;

    public String getPrimaryTaxonomy() {
        return this.primaryTaxonomy;
    }
}
