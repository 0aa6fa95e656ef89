/*
 * Carries one dose between JSON and code, with each field bound to the capitalised key in its
 * @SerializedName for both parsing and server_calls' request body. Every field is a String, so
 * Gson reads a JSON number such as the Id 7 in ScanTest.DOSE as "7". When serialising, new Gson()
 * leaves out any field that is still null, so an unset field is absent from the body rather than
 * sent as null.
 */
package com.zalrilia.vacscanner.Api.Models;

import com.google.gson.annotations.SerializedName;

// A dose as the QR code carries it and the backend records it.
public class StatusUpdateModel {
    @SerializedName("Id")
    private String id;
    @SerializedName("CNIC")
    private String cNIC;
    @SerializedName("Dosage")
    private String dosage;
    @SerializedName("Name")
    private String name;
    @SerializedName("Vaccine")
    private String vaccine;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getcNIC() {
        return cNIC;
    }

    public void setcNIC(String cNIC) {
        this.cNIC = cNIC;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVaccine() {
        return vaccine;
    }

    public void setVaccine(String vaccine) {
        this.vaccine = vaccine;
    }
}
