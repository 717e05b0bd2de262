package com.ibm.tivoli.maximo.oslc.provider;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.oslc.query.parser.select.ParseException;
import com.ibm.tivoli.oslc.InvalidPageSizeException;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A request of the REST layer: the user and the parameters of the URL's query string. The schema reads
 * oslc.select (the property selection), querytemplate, oslc.searchTerms, oslc.orderBy, addenum, addrelations,
 * schemadesc and internalvalues.
 */
public class OslcRequest {
	private final UserInfo userInfo;
	/**
	 * One value per name. A parameter that is repeated keeps its last value.
	 */
	private final Map<String, String> params = new HashMap<String, String>();
	private final OslcQuery query = new OslcQuery();

	/** The query string as in a URL, e.g. "oslc.select=assetnum,assetmeter{metername}&addenum=1". */
	public OslcRequest(UserInfo userInfo, String queryString) {
		this.userInfo = userInfo;
		if (queryString != null) {
			// The string is split on '&' before decoding, so "%26" inside a value stays part of
			// that value.
			for (String param : queryString.split("&")) {
				int eq = param.indexOf('=');
				// Empty pieces, as in "a=1&&b=2" or a trailing '&', are skipped. A name with no
				// '=' gets the value "".
				if (!param.isEmpty())
					params.put(URLDecoder.decode(eq < 0 ? param : param.substring(0, eq), StandardCharsets.UTF_8),
							eq < 0 ? "" : URLDecoder.decode(param.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** The parameter's value, or null when the request has none. */
	public String getQueryParam(String name) {
		return params.get(name);
	}

	/** "1" or "true" is true; without the parameter, the default. */
	public boolean getBooleanQueryParam(String name, boolean defaultValue) {
		String value = params.get(name);
		// Any other value is false, including the "" of a bare name such as "addenum".
		return value == null ? defaultValue : value.equals("1") || value.equalsIgnoreCase("true");
	}

	public String getQueryTemplate() {
		return params.get("querytemplate");
	}

	public String getSchemaSearchTerm() {
		return params.get("oslc.searchTerms");
	}

	public String getSchemaOrderBy() {
		return params.get("oslc.orderBy");
	}

	/** The request asks for the internal values of synonym domains as well. */
	public boolean internalValues() {
		return getBooleanQueryParam("internalvalues", false);
	}

	public OslcQuery getOslcQuery() {
		return query;
	}

	/** The query part of the request that a query template can set. */
	public class OslcQuery {
		/**
		 * Makes the attributes of the request's template (QUERYTEMPLATEATTR rows, in ATTRORDER) its selection:
		 * "child.attr" becomes "child{attr}" where child is an object of the structure, "rel.r.attr" becomes
		 * "rel.r{attr}", and other keys stay as they are. A template with no rows leaves the request as it is.
		 * Templates are shared, so the person does not narrow them.
		 */
		public void applyQueryTemplate(String personId, String osName) throws ParseException,
				com.ibm.oslc.query.parser.orderBy.ParseException, InvalidPageSizeException, MXException {
			List<String> attrs = new ArrayList<String>();
			try (Connection c = MXServer.getMXServer().getDBConnection();
					PreparedStatement ps = c.prepareStatement("SELECT LOWER(ATTRNAME) FROM QUERYTEMPLATEATTR "
							+ "WHERE INTOBJECTNAME = ? AND UPPER(TEMPLATENAME) = ? ORDER BY ATTRORDER, ATTRNAME")) {
				ps.setString(1, osName.toUpperCase());
				// The request must carry a querytemplate. Template names match in any case.
				ps.setString(2, getQueryTemplate().toUpperCase());
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					attrs.add(rs.getString(1));
			} catch (SQLException e) {
				throw new MXSystemException("oslc", "querytemplate", new Object[] { getQueryTemplate() }, e);
			}
			// A template with no rows leaves any oslc.select already in the request untouched.
			if (attrs.isEmpty())
				return;
			MosInfo mos = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase());
			Map<String, Object> select = new LinkedHashMap<String, Object>();
			for (String rest : attrs) {
				Map<String, Object> level = select;
				// Each attribute is resolved starting from the root object.
				MosDetailInfo detail = mos == null ? null : mos.getPrimaryMosDetailInfo();
				while (true) {
					String group = null;
					// The group is everything before the last dot: "rel.r.x.attr" gives "rel.r.x"
					// with "attr" inside it. A bare "rel.r" stays a plain key.
					if (rest.startsWith("rel.") && rest.indexOf('.', 4) > 0) {
						group = rest.substring(0, rest.lastIndexOf('.'));
					} else if (rest.indexOf('.') > 0 && detail != null) {
						MosDetailInfo parent = detail;
						detail = null;
						for (MosDetailInfo child : parent.getChildren())
							if (child.getObjectName().equalsIgnoreCase(rest.substring(0, rest.indexOf('.'))))
								detail = child;
						if (detail != null)
							group = rest.substring(0, rest.indexOf('.'));
					}
					if (group == null) {
						// putIfAbsent keeps a repeated attribute at its first position. A null
						// value means the key has no braces.
						level.putIfAbsent(rest, null);
						break;
					}
					@SuppressWarnings("unchecked")
					Map<String, Object> next = (Map<String, Object>) level.computeIfAbsent(group, g -> new LinkedHashMap<String, Object>());
					level = next;
					rest = rest.substring(group.length() + 1);
				}
			}
			// This replaces any oslc.select the request came with.
			params.put("oslc.select", toSelect(select));
		}

		@SuppressWarnings("unchecked")
		private String toSelect(Map<String, Object> level) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> e : level.entrySet()) {
				if (sb.length() > 0)
					sb.append(',');
				sb.append(e.getKey());
				if (e.getValue() != null)
					sb.append('{').append(toSelect((Map<String, Object>) e.getValue())).append('}');
			}
			return sb.toString();
		}
	}
}
