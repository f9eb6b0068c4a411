package it.wellator.sielco.winlog.webclient;

import it.wellator.sielco.safecom.SafeComClient;

/**
 * Holds the login state shared with SafeComClient. setCredential and logout set a pending marker
 * in permission (-1 or -2) and raise the client's total request count, and setPermission later
 * records the resulting permission.
 */
public class LoginManager {

	private String username =""; //SE NON SONO LOGGATO RESTITUISCO ""
	private int permission = 0;	//0 se non sono loggato
	private String requestUsername = "";
	private String requestPassword = "";
	
	public String getUsername() {
		return username;
	}
	public int getPermission() {
		return permission;
	}
	
	public void setPermission(int permission) {
		this.permission = permission;
		// Any nonzero value, including the -1 and -2 markers, copies the requested username. Only
		// 0 clears it.
		if(this.permission != 0) {
			this.username = requestUsername;
		}
		else {
			this.username = "";
		}
	}
	
	public void setCredential(String username, String password) {
		this.requestUsername = username;
		this.requestPassword = password;
		this.permission = -1;
		SafeComClient.getInstance().setTotalRequest(SafeComClient.getInstance().getTotalRequest()+ 1);
	}
	/**
	 * @return the requestUsername
	 */
	public String getRequestUsername() {
		return requestUsername;
	}
	/**
	 * @return the requestPassword
	 */
	public String getRequestPassword() {
		return requestPassword;
	}
	
	public void logout() {
		// The username is kept until setPermission(0) clears it.
		this.permission = -2;
		SafeComClient.getInstance().setTotalRequest(SafeComClient.getInstance().getTotalRequest()+ 1);
	}
}
