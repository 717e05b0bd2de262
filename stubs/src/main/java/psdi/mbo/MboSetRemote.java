/* Stand-in for the host server's business object set contract (the rows of one object, queried lazily). */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Declares only part of the host server's set contract, so code built against it can call only
 * these methods.
 */
public interface MboSetRemote extends Remote {
	String getName() throws RemoteException;

	String getApp() throws RemoteException;

	void setApp(String app) throws RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	ProfileRemote getProfile() throws MXException, RemoteException;

	MboSetInfo getMboSetInfo() throws RemoteException;

	void setOwner(MboRemote owner) throws MXException, RemoteException;

	void setWhere(String where) throws RemoteException;

	void setOrderBy(String orderBy) throws RemoteException;

	void setQbe(String attribute, String value) throws MXException, RemoteException;

	void reset() throws MXException, RemoteException;

	int count() throws MXException, RemoteException;

	boolean isEmpty() throws MXException, RemoteException;

	MboRemote getMbo() throws RemoteException;

	MboRemote getMbo(int index) throws MXException, RemoteException;

	MboRemote moveFirst() throws MXException, RemoteException;

	MboRemote moveNext() throws MXException, RemoteException;

	MboRemote getMboForUniqueId(long id) throws MXException, RemoteException;

	MboRemote getZombie() throws MXException, RemoteException;

	MboRemote add() throws MXException, RemoteException;

	MboRemote addAtEnd() throws MXException, RemoteException;

	void deleteAll() throws MXException, RemoteException;

	void deleteAll(long accessModifier) throws MXException, RemoteException;

	void save() throws MXException, RemoteException;

	void close() throws MXException, RemoteException;

	void clear() throws MXException, RemoteException;
}
