package com.ke.retailheroes.Serializables;

import java.io.Serializable;

/**
 * Sign-up data carried between the sign-up screens in the "SIGN_UP_USER" extra: name, last name,
 * job and company from the first step, access data (user name, password, e-mail) from the second.
 */
public class SignUpUser implements Serializable {
    private static final long serialVersionUID = -1830463519702267410L;

    private String name;
    private String lastName;
    private long jobId;
    private long companyId;
    private String email;
    private String username;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
