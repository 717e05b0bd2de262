/* Stand-in for the optimization service's input data context (see OptimizationModelAdapterDataContext). */
package com.ibm.tivoli.maximo.optimization.adapter;

import java.sql.SQLException;

import psdi.security.UserInfo;

public class OptimizationModelAdapterInputDataContext extends OptimizationModelAdapterDataContext {
	public OptimizationModelAdapterInputDataContext(UserInfo userInfo) throws SQLException {
		super(userInfo);
	}
}
