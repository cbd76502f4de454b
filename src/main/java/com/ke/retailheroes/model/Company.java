/*
 * Holds a company's identity, branding and registration settings, read from the nested "company"
 * object of a response or set through the constructor and setters. retrieveData requires a
 * non-zero id and fills the rest with placeholders or defaults when keys are missing.
 */
package com.ke.retailheroes.model;

import com.ke.retailheroes.io.request.JsonModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Company extends JsonModel implements Serializable {
    private static final long serialVersionUID = 8480019419833291293L;

    private long id;
    private String name;
    private String domain;
    private String logo_url;
    private String logo_url_white;
    private String color_hex;
    /**
     * Boxed Booleans that stay null until set by the constructor or by retrieveData, which assigns
     * all three once the id check passes.
     */
    private Boolean registrationRequiresEmail;
    private Boolean companyEnablesAppRegistration;
    private Boolean needsVideoValidation;

    /**
     * Note the argument order: companyEnablesAppRegistration comes before
     * registrationRequiresEmail, the reverse of the field order.
     */
    public Company(long id, String name, String domain, String logo_url, String logo_url_white, String color_hex, Boolean companyEnablesAppRegistration, Boolean registrationRequiresEmail, Boolean needsVideoValidation) {
        this.id = id;
        this.name = name;
        this.domain = domain;
        this.logo_url = logo_url;
        this.logo_url_white = logo_url_white;
        this.color_hex = color_hex;
        this.companyEnablesAppRegistration = companyEnablesAppRegistration;
        this.registrationRequiresEmail = registrationRequiresEmail;
        this.needsVideoValidation = needsVideoValidation;
    }

    public Company() {
    }

    @Override
    public void retrieveData(JSONObject jResponse) throws JSONException {
        // The response must wrap the fields in a "company" object; getJSONObject throws
        // JSONException when it is absent.
        JSONObject companyObj = jResponse.getJSONObject("company");
        this.id = retrieveLong(companyObj, "id", 0L);
        // A missing id defaults to 0 and is rejected here.
        if (this.id == 0) {
            throw new JSONException("Error - Company id not found");
        }
        // A missing name or domain becomes bracketed placeholder text rather than null, while the
        // logo URLs and color stay null.
        this.name = retrieveString(companyObj, "name", "[COMPANY]");
        this.domain = retrieveString(companyObj, "domain", "[DOMAIN]");
        this.logo_url = retrieveString(companyObj, "logo_url", null);
        this.logo_url_white = retrieveString(companyObj, "logo_url_white", null);
        this.color_hex = retrieveString(companyObj, "color_hex", null);
        // Read as an integer: only 1 means true, so 0, 2 or a missing key all give false.
        int reg = retrieveInt(companyObj, "reg_requires_email", 0);
        if (reg == 1) {
            registrationRequiresEmail = true;
        } else {
            registrationRequiresEmail = false;
        }
        // Both flags default to true when absent, unlike the email flag, which defaults to false.
        this.companyEnablesAppRegistration = retrieveBoolean(companyObj, "enablesRegistration", true);
        this.needsVideoValidation = retrieveBoolean(companyObj, "needsVideoValidation", true);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public Boolean getRegistrationRequiresEmail() {
        return registrationRequiresEmail;
    }

    public void setRegistrationRequiresEmail(Boolean registrationRequiresEmail) {
        this.registrationRequiresEmail = registrationRequiresEmail;
    }

    public Boolean getCompanyEnablesAppRegistration() {
        return companyEnablesAppRegistration;
    }

    public void setCompanyEnablesAppRegistration(Boolean companyEnablesAppRegistration) {
        this.companyEnablesAppRegistration = companyEnablesAppRegistration;
    }

    public String getLogo_url_white() {
        return logo_url_white;
    }

    public void setLogo_url_white(String logo_url_white) {
        this.logo_url_white = logo_url_white;
    }

    public Boolean getNeedsVideoValidation() {
        return needsVideoValidation;
    }

    public void setNeedsVideoValidation(Boolean needsVideoValidation) {
        this.needsVideoValidation = needsVideoValidation;
    }

    public String getColor_hex() {
        return color_hex;
    }

    public void setColor_hex(String color_hex) {
        this.color_hex = color_hex;
    }
}
