package com.m.madmin.core.dto.security;

/**
 * Getters map a null field to "", so readers never receive null. Setters and constructors store
 * null unchanged, so the fields themselves may still be null.
 */
public class DbaUserDetailInfoVO {
    private String	name;  							/* 사용자명 자 */
    private String  default_tablespace;
    private String	temporary_tablespace;  			/* 임시테이블스페이스 명 */
    private String	profile;  						/* 프로파일 명 */
    private String	password;						/* 패스워드 */
    /**
     * Dates are held as Strings with no parsing or format check, so any ordering by them is plain
     * text ordering.
     */
    private String	create_date;					/* 생성 일 */
    private String	account_status;					/* 오픈/잠금 */
    private String	lock_date;						/* 잠금 일 */
    private String	expiry_date;					/* 사용 기한 */
    private String	external_name;					
    
	/**
	 * Parameters follow field order, with createDate, lockDate and expDate filling create_date,
	 * lock_date and expiry_date. All ten are Strings, so a swapped argument compiles without
	 * error.
	 */
	public DbaUserDetailInfoVO(String name, String default_tablespace, String temporary_tablespace, String profile,
			String password, String createDate, String account_status, String lockDate, String expDate,
			String external_name) {
		super();
		this.name = name;
		this.default_tablespace = default_tablespace;
		this.temporary_tablespace = temporary_tablespace;
		this.profile = profile;
		this.password = password;
		this.create_date = createDate;
		this.account_status = account_status;
		this.lock_date = lockDate;
		this.expiry_date = expDate;
		this.external_name = external_name;
	}
	/**
	 * @return the account_status
	 */
	public String getAccount_status() {
		return account_status==null ? "" : account_status;
	}
	/**
	 * @param account_status the account_status to set
	 */
	public void setAccount_status(String account_status) {
		this.account_status = account_status;
	}
	/**
	 * @return the create_date
	 */
	public String getCreate_date() {
		return create_date==null ? "" : create_date;
	}
	/**
	 * @param create_date the create_date to set
	 */
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	/**
	 * @return the default_tablespace
	 */
	public String getDefault_tablespace() {
		return default_tablespace==null ? "" : default_tablespace;
	}
	/**
	 * @param default_tablespace the default_tablespace to set
	 */
	public void setDefault_tablespace(String default_tablespace) {
		this.default_tablespace = default_tablespace;
	}
	/**
	 * @return the expiry_date
	 */
	public String getExpiry_date() {
		return expiry_date==null ? "" : expiry_date;
	}
	/**
	 * @param expiry_date the expiry_date to set
	 */
	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}
	/**
	 * @return the lock_date
	 */
	public String getLock_date() {
		return lock_date==null ? "" : lock_date;
	}
	/**
	 * @param lock_date the lock_date to set
	 */
	public void setLock_date(String lock_date) {
		this.lock_date = lock_date;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name==null ? "" : name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the profile
	 */
	public String getProfile() {
		return profile==null ? "" : profile;
	}
	/**
	 * @param profile the profile to set
	 */
	public void setProfile(String profile) {
		this.profile = profile;
	}
	/**
	 * @return the temporary_tablespace
	 */
	public String getTemporary_tablespace() {
		return temporary_tablespace==null ? "" : temporary_tablespace;
	}
	/**
	 * @param temporary_tablespace the temporary_tablespace to set
	 */
	public void setTemporary_tablespace(String temporary_tablespace) {
		this.temporary_tablespace = temporary_tablespace;
	}
	public String getPassword() {
		return password==null ? "" : password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Leaves every field null, so every getter returns "" until a setter runs.
	 */
	public DbaUserDetailInfoVO() {
		super();
	}
	public String getExternal_name() {
		return external_name==null ? "" : external_name;
	}
	public void setExternal_name(String external_name) {
		this.external_name = external_name;
	}

    
    
    
   
	
}
