/* Stand-in for the host server's business object contract (one row of an object). */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Declares only a small part of the host server's business object contract, so code that calls any
 * other method of the real interface will not compile against this stub.
 */
public interface MboRemote extends Remote {
	String getName() throws RemoteException;

	String getString(String attribute) throws MXException, RemoteException;

	int getInt(String attribute) throws MXException, RemoteException;

	long getLong(String attribute) throws MXException, RemoteException;

	double getDouble(String attribute) throws MXException, RemoteException;

	boolean getBoolean(String attribute) throws MXException, RemoteException;

	Date getDate(String attribute) throws MXException, RemoteException;

	boolean isNull(String attribute) throws MXException, RemoteException;

	void setValue(String attribute, String value) throws MXException, RemoteException;

	void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, Date value) throws MXException, RemoteException;

	void setValue(String attribute, Date value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, long value) throws MXException, RemoteException;

	void setValue(String attribute, int value) throws MXException, RemoteException;

	void setValue(String attribute, double value) throws MXException, RemoteException;

	void setValue(String attribute, boolean value) throws MXException, RemoteException;

	MboSetRemote getMboSet(String relationship) throws MXException, RemoteException;

	MboSetRemote getThisMboSet() throws RemoteException;

	MboSetRemote getList(String attribute) throws MXException, RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	long getUniqueIDValue() throws MXException, RemoteException;

	boolean toBeAdded() throws RemoteException;

	boolean toBeDeleted() throws RemoteException;

	boolean isModified() throws RemoteException;

	void delete() throws MXException, RemoteException;

	boolean isBasedOn(String objectName) throws RemoteException;
}
