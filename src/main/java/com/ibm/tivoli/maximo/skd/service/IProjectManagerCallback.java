package com.ibm.tivoli.maximo.skd.service;

import psdi.security.UserInfo;

/**
 * The caller of the scheduler service: projects are loaded as its user.
 */
public interface IProjectManagerCallback {
	/**
	 * Called on the loader thread when the load runs, not when it is requested.
	 */
	UserInfo getUserInfo();
}
