/* Stand-in for the host server's business object: one row of an object, its values and its related sets. */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class Mbo implements MboRemote {
	private static final AtomicLong TRANSIENT_IDS = new AtomicLong(-1);
	/** `CHILDCOLUMN = :parentattribute` in a relationship's where clause. */
	private static final Pattern EQUALITY = Pattern.compile("(?i)\\b([A-Z_0-9]+)\\s*=\\s*:([A-Z_0-9]+)");

	private final MboSet thisSet;
	private final Map<String, MboValue> values = new LinkedHashMap<>();
	final Map<String, MboSet> relatedSets = new LinkedHashMap<>();
	private final long transientId = TRANSIENT_IDS.getAndDecrement();
	boolean toBeAdded;
	boolean toBeDeleted;

	public Mbo(MboSet ms) {
		this.thisSet = ms;
	}

	/** Fills the values from a row read, or with nulls. */
	void load(Map<String, Object> row) {
		Iterator<MboValueInfo> it = thisSet.getMboSetInfo().getAttributes();
		while (it.hasNext()) {
			MboValueInfo mvi = it.next();
			values.put(mvi.getName(), new MboValue(mvi, row == null ? null : MaxType.convert(mvi, row.get(mvi.getName()))));
		}
	}

	/** Fills a new row: defaults, a unique id, the owner's key through the relationship. */
	void initNew(MboRemote owner, String relationWhere) throws MXException, RemoteException {
		load(null);
		toBeAdded = true;
		for (MboValue mv : values.values())
			if (mv.getMboValueInfo().getDefaultValue() != null)
				mv.set(mv.getMboValueInfo().getDefaultValue());
		String uid = getMboSetInfo().getUniqueIDName();
		if (uid != null)
			values.get(uid).set(thisSet.nextUniqueId());
		if (owner != null && relationWhere != null) {
			Matcher m = EQUALITY.matcher(relationWhere);
			while (m.find())
				if (findMboValue(m.group(1)) != null)
					setValue(m.group(1), ((Mbo) owner).getMboValue(m.group(2)).getCurrentValue().asObject());
		} else if (owner != null) {
			MboSetInfo ownerInfo = ((Mbo) owner).getMboSetInfo();
			for (String key : ownerInfo.getKeyAttributes())
				if (findMboValue(key) != null)
					setValue(key, ((Mbo) owner).getMboValue(key).getCurrentValue().asObject());
		}
	}

	MboValue findMboValue(String attribute) {
		return values.get(attribute.toUpperCase());
	}

	public MboValue getMboValue(String attribute) throws MXException {
		MboValue mv = findMboValue(attribute);
		if (mv == null)
			throw new MXApplicationException("system", "noattribute", new Object[] { attribute, getName() });
		return mv;
	}

	public MaxType getInitialValue(String attribute) throws MXException {
		return getMboValue(attribute).getInitialValue();
	}

	Map<String, MboValue> getValues() {
		return values;
	}

	/** The labels of an attribute, or of REL.ATTR through the relationship's object. */
	public MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException {
		MboSetInfo info = getMboSetInfo();
		String attr = attribute;
		int dot;
		while ((dot = attr.indexOf('.')) > 0) {
			RelationInfo ri = info.getRelationInfo(attr.substring(0, dot));
			if (ri == null)
				throw new MXApplicationException("system", "norelationship", new Object[] { attr.substring(0, dot) });
			info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(ri.getDest());
			attr = attr.substring(dot + 1);
		}
		MboValueInfo mvi = info.getMboValueInfo(attr);
		if (mvi == null)
			throw new MXApplicationException("system", "noattribute", new Object[] { attribute, getName() });
		return new MboValueInfoStatic(mvi);
	}

	public MboSetInfo getMboSetInfo() {
		return thisSet.getMboSetInfo();
	}

	public String getName() {
		return getMboSetInfo().getObjectName();
	}

	public MboSetRemote getThisMboSet() {
		return thisSet;
	}

	public UserInfo getUserInfo() {
		return thisSet.getUserInfo();
	}

	public String getUserName() {
		return getUserInfo().getUserName();
	}

	/** The service registered under the object's name. */
	public MboServerInterface getMboServer() {
		return (MboServerInterface) MXServer.getMXServer().lookup(getName());
	}

	public Translate getTranslator() {
		return MXServer.getMXServer().getMaximoDD().getTranslator();
	}

	public MXLogger getMboLogger() {
		return MXLoggerFactory.getLogger("mbo." + getName());
	}

	public String getString(String attribute) throws MXException {
		return getMboValue(attribute).getCurrentValue().asString();
	}

	public int getInt(String attribute) throws MXException {
		return (int) getMboValue(attribute).getCurrentValue().asLong();
	}

	public long getLong(String attribute) throws MXException {
		return getMboValue(attribute).getCurrentValue().asLong();
	}

	public double getDouble(String attribute) throws MXException {
		return getMboValue(attribute).getCurrentValue().asDouble();
	}

	public boolean getBoolean(String attribute) throws MXException {
		return getMboValue(attribute).getCurrentValue().asBoolean();
	}

	public Date getDate(String attribute) throws MXException {
		return getMboValue(attribute).getCurrentValue().asDate();
	}

	public boolean isNull(String attribute) throws MXException {
		return getMboValue(attribute).getCurrentValue().isNull();
	}

	private void setValue(String attribute, Object value) throws MXException {
		getMboValue(attribute).set(value);
	}

	public void setValue(String attribute, String value) throws MXException {
		setValue(attribute, (Object) value);
	}

	/**
	 * The access modifier is ignored in this stub, so flags that the host server honours, such as
	 * skipping validation or access checks, have no effect here; the value is set exactly as by
	 * the two-argument call.
	 */
	public void setValue(String attribute, String value, long accessModifier) throws MXException {
		setValue(attribute, (Object) value);
	}

	public void setValue(String attribute, Date value) throws MXException {
		setValue(attribute, (Object) value);
	}

	/**
	 * The access modifier is ignored here as well, unlike the host server, which honours it.
	 */
	public void setValue(String attribute, Date value, long accessModifier) throws MXException {
		setValue(attribute, (Object) value);
	}

	public void setValue(String attribute, long value) throws MXException {
		setValue(attribute, (Object) value);
	}

	public void setValue(String attribute, int value) throws MXException {
		setValue(attribute, (Object) value);
	}

	public void setValue(String attribute, double value) throws MXException {
		setValue(attribute, (Object) value);
	}

	public void setValue(String attribute, boolean value) throws MXException {
		setValue(attribute, (Object) value);
	}

	/** The set of the relationship, bound to this row's values; fetched once and saved with this row's set. */
	public MboSetRemote getMboSet(String relationship) throws MXException, RemoteException {
		String name = relationship.toUpperCase();
		MboSet related = relatedSets.get(name);
		if (related == null) {
			RelationInfo ri = getMboSetInfo().getRelationInfo(name);
			if (ri == null)
				throw new MXApplicationException("system", "norelationship", new Object[] { relationship, getName() });
			related = (MboSet) MXServer.getMXServer().getMboSet(ri.getDest(), getUserInfo());
			related.setRelationship(this, ri.getSqlExpr());
			relatedSets.put(name, related);
		}
		return related;
	}

	/** The values of the attribute's synonym domain (rows with VALUE). */
	public MboSetRemote getList(String attribute) throws MXException, RemoteException {
		MboValueInfo mvi = getMboValue(attribute).getMboValueInfo();
		DomainInfo domain = mvi.getDomainInfo();
		if (!(domain instanceof SYNONYMDomainInfo))
			throw new MXApplicationException("system", "nolist", new Object[] { attribute });
		MboSetRemote list = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", getUserInfo());
		SqlFormat sf = new SqlFormat("DOMAINID = :1");
		sf.setObject(1, "UPPER", domain.getDomainId());
		list.setWhere(sf.format());
		return list;
	}

	public long getUniqueIDValue() throws MXException {
		String uid = getMboSetInfo().getUniqueIDName();
		return uid == null ? transientId : getLong(uid);
	}

	public boolean toBeAdded() {
		return toBeAdded;
	}

	public boolean toBeDeleted() {
		return toBeDeleted;
	}

	public boolean isModified() {
		for (MboValue mv : values.values())
			if (mv.isModified())
				return true;
		return false;
	}

	public void delete() throws MXException, RemoteException {
		toBeDeleted = true;
	}

	public boolean isBasedOn(String objectName) {
		return getName().equalsIgnoreCase(objectName);
	}
}
