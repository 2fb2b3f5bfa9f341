/*
 * Holds a role's name, required, authentication and password text, with getters that turn a null
 * field into an empty string so callers never receive null, even for fields a constructor skipped
 * or a setter cleared.
 */
package com.m.madmin.core.dto.security;

public class DbaRoleDetailInfoVO {
    private String	name;
    private String  required;
    private String	authentication;
    private String	password;  	

	public DbaRoleDetailInfoVO() {
		super();
	}
    public String getAuthentication() {
		return authentication==null ? "" : authentication;
	}
	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}
	public String getName() {
		return name==null  ? "" : name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRequired() {
		return required==null ? "" : required;
	}
	public void setRequired(String required) {
		this.required = required;
	}
	public String getPassword() {
		return password==null ? "" : password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
    
    /**
     * Leaves password null, which getPassword then reports as an empty string.
     */
    public DbaRoleDetailInfoVO(String name,   String required, String authentication) {
		super();
		this.name = name;
		this.required = required;
		this.authentication = authentication;
	}
    
    
    /**
     * Sets only authentication and password; name and required stay null and read back as empty
     * strings.
     */
    public DbaRoleDetailInfoVO(String authentication, String password) {
		super();
		this.authentication = authentication;
		this.password = password;
	}
	
}
