/* Stand-in for the optimization service's output data context (see OptimizationModelAdapterDataContext). */
package com.ibm.tivoli.maximo.optimization.adapter;

import java.sql.SQLException;

import psdi.security.UserInfo;

public class OptimizationModelAdapterOutputDataContext extends OptimizationModelAdapterDataContext {
	public OptimizationModelAdapterOutputDataContext(UserInfo userInfo) throws SQLException {
		super(userInfo);
	}
}
