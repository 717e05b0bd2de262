package com.ibm.tivoli.maximo.oslc;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import com.ibm.oslc.query.parser.select.ParseException;
import com.ibm.tivoli.maximo.oslc.provider.OslcPropMap;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceProperty;
import com.ibm.tivoli.oslc.Constants;

import psdi.mbo.DomainInfo;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Helpers of the OSLC REST layer.
 */
public class OslcUtils {
	/** The selection term that keeps every column of the root object, whatever else is selected. */
	public static final String ALL_HEADER_PROPS = "*header";

	/**
	 * One logger, "oslc", is shared by the whole OSLC layer.
	 */
	private static final MXLogger LOGGER = MXLoggerFactory.getLogger("oslc");

	public static MXLogger getLogger() {
		return LOGGER;
	}

	/** The public URL of the OSLC web application (setting mxe.oslc.webappurl), ending in '/'. */
	public static String getOslcWebAppURL() {
		String url = MXServer.getMXServer().getProperty("mxe.oslc.webappurl");
		// Adds the '/' only when it is missing, so "x/oslc" and "x/oslc/" both give "x/oslc/".
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * The request's property selection (oslc.select), empty when there is none. Its terms are separated by commas:
	 * "name" or "name--alias" selects a property, "child{...}" a child object with its own selection, "*" every
	 * column, ALL_HEADER_PROPS every column of the root; "rel.r" or "rel.r{...}" the attributes of relationship r;
	 * any other dotted term (r.attr, exp.x, maxvar.x ...) is an extended attribute. A name is taken in the
	 * namespace its property map gives it, else in the structure's default one.
	 */
	public static Map<String, OslcResourceProperty> getPropertiesFromRequest(OslcRequest request, String osName)
			throws MXException {
		OslcPropMap<String, OslcResourceProperty> map = new OslcPropMap<String, OslcResourceProperty>();
		String select = request.getQueryParam("oslc.select");
		// With no selection nothing is read from the database and the empty map means "no
		// selection".
		if (select == null || select.trim().isEmpty())
			return map;
		Map<String, String> namespaces = new HashMap<String, String>();
		// Only rows with both a name and a namespace count. A name mapped twice keeps the last row
		// read.
		try (Connection c = MXServer.getMXServer().getDBConnection();
				PreparedStatement ps = c.prepareStatement("SELECT PROPNAME, PROPNS FROM OSLCPROPMAP "
						+ "WHERE INTOBJECTNAME = ? AND PROPNAME IS NOT NULL AND PROPNS IS NOT NULL")) {
			// Structure names are looked up upper-case, the same as the resource cache keys them.
			ps.setString(1, osName.toUpperCase());
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				namespaces.put(rs.getString(1), rs.getString(2));
		} catch (SQLException e) {
			throw new MXSystemException("oslc", "structure", new Object[] { osName }, e);
		}
		// The resource lookup fails for an unknown structure before any parsing is done.
		SelectParser parser = new SelectParser(select, namespaces,
				OslcResourceCache.getInstance().getOslcResourceInfo(osName.toUpperCase()).getDefaultNamespace());
		try {
			parser.parse(map);
			// The parser stops at a '}' that has no '{', so "a}b" leaves pos at 1 and is rejected
			// here.
			if (parser.pos < select.length())
				throw new ParseException("Unexpected '" + select.charAt(parser.pos) + "' at " + parser.pos + " in " + select);
		} catch (ParseException e) {
			// Both kinds of ParseException become one application error that carries the selection
			// text.
			throw new MXApplicationException("oslc", "invalidselect", new Object[] { select }, e);
		}
		return map;
	}

	/** The domain of the attribute, which gives it a "_description" field (and "_maxvalue" for a synonym one). */
	public static DomainInfo getDomainImplicitSchema(MboValueInfo mvi, String columnName, String propName) {
		// Only the value info decides. A null info gives null.
		return mvi == null ? null : mvi.getDomainInfo();
	}

	/**
	 * The attribute that a dotted path "rel1.rel2.attr" reaches from the set's object through its relationships;
	 * null when a relationship or the attribute is missing, or the attribute is hidden and hidden ones are not shown.
	 */
	public static MboValueInfo getMboMboValueInfoForAttribute(MboSetRemote msr, String path, boolean showHidden)
			throws MXException, RemoteException {
		// A path without dots is an attribute of the set's own object, and the loop does not run.
		String[] segments = path.split("\\.");
		MboSetInfo info = msr.getMboSetInfo();
		// Every segment but the last names a relationship. The walk stops at the first one that is
		// missing, leaving info null.
		for (int i = 0; i < segments.length - 1 && info != null; i++) {
			RelationInfo ri = info.getRelationInfo(segments[i]);
			info = ri == null ? null : MXServer.getMXServer().getMaximoDD().getMboSetInfo(ri.getDest());
		}
		MboValueInfo mvi = info == null ? null : info.getMboValueInfo(segments[segments.length - 1]);
		return mvi != null && mvi.isHidden() && !showHidden ? null : mvi;
	}

	/**
	 * A recursive-descent parser over the selection text. All levels share pos, so a caller sees
	 * where a nested level stopped.
	 */
	private static class SelectParser {
		private final String select;
		private final Map<String, String> namespaces;
		private final String defaultNs;
		/**
		 * getPropertiesFromRequest reads this to find text left after the top level.
		 */
		int pos;

		SelectParser(String select, Map<String, String> namespaces, String defaultNs) {
			this.select = select;
			this.namespaces = namespaces;
			this.defaultNs = defaultNs;
		}

		/** Reads terms up to a '}' or the end. */
		void parse(OslcPropMap<String, OslcResourceProperty> map) throws ParseException {
			while (true) {
				int start = pos;
				// A name runs up to the next ',', '{' or '}', so names can never hold those
				// characters.
				while (pos < select.length() && ",{}".indexOf(select.charAt(pos)) < 0)
					pos++;
				String term = select.substring(start, pos).trim();
				OslcPropMap<String, OslcResourceProperty> nested = null;
				// The nested selection is parsed before the term is added, so its map is complete
				// when it is stored.
				if (pos < select.length() && select.charAt(pos) == '{') {
					pos++;
					nested = new OslcPropMap<String, OslcResourceProperty>();
					parse(nested);
					// The nested parse stops only at '}' or at the end. Reaching the end means the
					// brace is never closed, as in "a{b".
					if (pos >= select.length())
						throw new ParseException("'{' is not closed in " + select);
					pos++;
				}
				// This rejects ",a", "a,,b", a trailing "a,", "{x}" with no name, and empty braces
				// "a{}".
				if (term.isEmpty())
					throw new ParseException("A property is missing at " + start + " in " + select);
				add(map, term, nested);
				// A '}' is left unconsumed so the enclosing level can check it and skip it.
				if (pos >= select.length() || select.charAt(pos) == '}')
					return;
				// After braces the next character must be a ',', so "a{b}c" and "a{b}{c}" fail.
				if (select.charAt(pos) != ',')
					throw new ParseException("',' is missing at " + pos + " in " + select);
				pos++;
			}
		}

		private void add(OslcPropMap<String, OslcResourceProperty> map, String term, OslcPropMap<String, OslcResourceProperty> nested) {
			String alias = null;
			int dashes = term.indexOf("--");
			// The text is split at the first "--": "assetnum--num" gives the name assetnum and the
			// alias num. A term that starts with "--" keeps it in its name.
			if (dashes > 0) {
				alias = term.substring(dashes + 2);
				term = term.substring(0, dashes);
			}
			if (term.equals("*") || term.equals(ALL_HEADER_PROPS)) {
				// Wildcards are keyed literally, not as a QName. Any alias or nested selection is
				// dropped.
				map.put(term, new OslcResourceProperty(null, null));
			} else if (term.startsWith("rel.")) {
				// A rel. term is recorded twice: in the extended set, and under an SPI-namespace
				// QName so its nested selection is kept.
				map.getExtendedPropSet().put(term, alias);
				map.put(new QName(Constants.SPI_NS.getURI(), term).toString(), new OslcResourceProperty(alias, nested));
			} else if (term.indexOf('.') > 0) {
				// Other dotted terms go only to the extended set, and their braces are dropped. A
				// term that starts with '.' is treated as a plain name.
				map.getExtendedPropSet().put(term, alias);
			} else {
				// The namespace lookup uses the term's exact case against PROPNAME as stored.
				String ns = namespaces.containsKey(term) ? namespaces.get(term) : defaultNs;
				map.put(new QName(ns, term).toString(), new OslcResourceProperty(alias, nested));
			}
		}
	}
}
