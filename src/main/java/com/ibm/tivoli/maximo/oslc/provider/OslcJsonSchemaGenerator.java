/*
 * Builds a draft-04 JSON Schema that describes an object structure resource, or one related path
 * inside it, from the structure metadata, its OSLC resource mapping and a zombie Mbo that supplies
 * live attribute details. The constructor reads the request options (query template, selected
 * properties, search term, schema sort order, addenum) and resolves the structure, namespace and
 * schema URI. generateJSONSchema then adds primary keys, implicit properties, each selected column
 * as a literal or resource property, extended relation and expression attributes, child resources
 * and scripted rules. setValueSchema may build nested generators for the child resources, and a
 * nested generator can share mapDesc with its parent. Paths under doclinks take a separate branch
 * that builds a fixed attachment schema, and the representation and shape methods only serialize
 * what generateJSONSchema returns.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.oslc.query.parser.select.ParseException;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptInfo;
import com.ibm.tivoli.oslc.Constants;
import com.ibm.tivoli.oslc.InvalidPageSizeException;
import com.ibm.tivoli.oslc.JSONProperty;
import com.ibm.tivoli.oslc.JSONSchema;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.MboValueInfoStatic;
import psdi.mbo.RelationInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Holds per-request state, so each instance is built for one structure and optional related path.
 * generateJSONSchema reads that state and may also set selfReferencing and fill mapDesc.
 */
public class OslcJsonSchemaGenerator implements Constants {
	/**
	 * hPath is the upper-cased related path, or null for the structure root. jsonSchemaURI is this
	 * schema's own URI. setValueSchema upper-cases osName in place.
	 */
	private String osName, objectName, hPath = null,jsonSchemaURI;
	/**
	 * Base that child schema references are appended to, so a related shape URI is this base plus
	 * a lower-case structure name or path.
	 */
	private String oslcJsonSchemaBaseURL = null;
	MosInfo mosInfo = null;
	/**
	 * Set only by generateJSONSchema on the root path. Together with the primary table it adds a
	 * property that links the structure to itself.
	 */
	private boolean selfReferencing = false;
	protected OslcResourceInfo resourceInfo;
	private OslcRequest oslcRequest = null;
	
	// Scheme field type definition
	public static final String JSCHE_STRING = "string";
	public static final String JSCHE_NUMBER = "number";
	public static final String JSCHE_NULL = "null";
	public static final String JSCHE_INTEGER = "integer";
	public static final String JSCHE_BOOLEAN = "boolean";
	public static final String JSCHE_ARRAY = "array";
	public static final String JSCHE_OBJECT = "object";
	/**
	 * Namespace used to build QName lookup keys when a column has no property mapping namespace of
	 * its own.
	 */
	private String defaultNs = null;
	/**
	 * Selection of properties to emit. Keys are QName strings in the "{namespace}local" form that
	 * QName.toString gives, or "*" for everything, or OslcUtils.ALL_HEADER_PROPS for all header
	 * columns. An empty map with no extended properties applies no filter.
	 */
	private Map<String, OslcResourceProperty> resourceProperties = new HashMap<String, OslcResourceProperty>();
	/**
	 * Lower-cased contains-filter applied to property names and titles in createLiteralProperty.
	 * Null means no filtering.
	 */
	private String searchTerm = null;
	/**
	 * orderNeeded and sortAsc are passed into every JSONSchema this class creates, so nested
	 * schemas are sorted the same way as the top one.
	 */
	private boolean orderNeeded = false;
	private boolean sortAsc = true;
	/**
	 * The constructor overwrites this initial value from the mxe.oslc.showhiddeninschema property,
	 * which defaults to false. When false, attributes the zombie reports as hidden are left out.
	 */
	private boolean showHidden = true;
	/**
	 * Maps an upper-case hierarchy path such as the object name, or the object name plus "/" and a
	 * child, to its description. loadOSDetailDescriptions fills it only while it is empty.
	 */
	Map<String, String> mapDesc = new HashMap<String, String>();
	/**
	 * Turned on only by the query parameter addenum=1. It makes setEnum list synonym domain values
	 * for string attributes.
	 */
	private boolean addEnum = false;
	private  static Set<String> skipUsageTypes = new HashSet<String>();
 
	static {
		
		skipUsageTypes.add("YORN");
		skipUsageTypes.add("ALN");
		skipUsageTypes.add("DECIMAL");
		skipUsageTypes.add("INTEGER");
		skipUsageTypes.add("DATETIME");
	
	}
	
	public void setAddEnum(boolean addEnum) {
		this.addEnum = addEnum;
	}

	public boolean isAddEnum() {
		return addEnum;
	}

	public void setResourceProperties(
			Map<String, OslcResourceProperty> resourceProperties) {
		this.resourceProperties = resourceProperties;
	}

	/**
	 * The steps run in a set order: the query template is applied first, so that
	 * getPropertiesFromRequest sees the template's selections. The search term and sort order are
	 * then read, and after that the structure and resource metadata are looked up by the
	 * upper-cased osName.
	 */
	public OslcJsonSchemaGenerator(OslcRequest oslcRequest, String osName, String relatedResource) 
	throws MXException, RemoteException {
		// Read on every construction, so nested generators built in setValueSchema pick up the
		// same setting.
		showHidden = MicUtil.getBooleanProperty("mxe.oslc.showhiddeninschema",false);
		// Get only the desired attributes if the user has supplied the qualified names of table or subtable as
		// URL params
		if(oslcRequest.getQueryTemplate() != null) {
			try {
				// This rewrites the request's query with the template for this person and
				// structure. If parsing fails, the stack trace is printed and generation continues
				// with the query unchanged.
				oslcRequest.getOslcQuery().applyQueryTemplate(oslcRequest.getUserInfo().getPersonId(), osName);
			} catch (ParseException | com.ibm.oslc.query.parser.orderBy.ParseException | InvalidPageSizeException e) {
				e.printStackTrace();
			}
		}
		resourceProperties = OslcUtils.getPropertiesFromRequest(oslcRequest,osName);
		// Perform contains search on attributes and attribute titles in the
		// output schema
		String searchTerm = oslcRequest.getSchemaSearchTerm();
		if( searchTerm != null)
		{
			// Surrounding quotes are stripped up to two levels, so "\"\"abc\"\"" becomes "abc". A
			// lone quote character is no pair of quotes and stays the term.
			if(searchTerm.length() > 1 && searchTerm.startsWith("\"") && searchTerm.endsWith("\"")){
				searchTerm = searchTerm.substring(1,searchTerm.length()-1);
				if(searchTerm.length() > 1 && searchTerm.startsWith("\"") && searchTerm.endsWith("\"")){
					searchTerm = searchTerm.substring(1,searchTerm.length()-1);
				}
			}
			
			// Lower-cased once here so that the contains checks later only have to lower-case the
			// property side.
			this.searchTerm = searchTerm.toLowerCase();
		}
		// Sorting the schema on the basis of attributes and attribute titles
		String sortOrder = oslcRequest.getSchemaOrderBy();
		if ( sortOrder != null){
			orderNeeded = true;
			// A leading "-" makes the sort descending. Any other non-null value sorts ascending,
			// and nothing else about the value is read here.
			if(sortOrder.startsWith("-")){
				sortAsc = false;
			}
		}
		
		this.osName = osName;
		this.oslcRequest = oslcRequest;
		String sAddEnum = oslcRequest.getQueryParam("addenum");
		// Only the exact string "1" enables enums. Values such as "true" or "01" leave addEnum
		// false.
		if(sAddEnum != null && sAddEnum.equals("1"))
            setAddEnum(true);
		// get relative resource
		String relatedResourceRelativeURI = null;
		// Example: relatedResource "MXWO/WPLABOR" gives hPath "MXWO/WPLABOR" and the suffix
		// "wplabor". "MXWO/A/B" gives the suffix "a/b", because only the first '/' splits the
		// path.
		hPath = relatedResource;
		if (hPath != null) {
			hPath = hPath.toUpperCase();
			// A path without '/' gives no suffix.
			int i = relatedResource.indexOf('/');
			relatedResourceRelativeURI = i < 0 ? null : relatedResource.substring(i + 1).toLowerCase();
		}

		// Both caches are keyed by the upper-case structure name, so the lookup works for a
		// lower-case osName from a URL.
		mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase());
		resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName.toUpperCase());
		// The root object name is the start of the schema title and the key under which the
		// structure's own description is stored in mapDesc.
		objectName = resourceInfo.getPrimaryResourceDetailInfo().getObjectName();
		defaultNs = resourceInfo.getDefaultNamespace();
		String publicURI = OslcUtils.getOslcWebAppURL();

		oslcJsonSchemaBaseURL = publicURI + "jsonschemas/";
		
		// Example: with osName "MXWO" and suffix "wplabor" the URI is the web app URL plus
		// "jsonschemas/mxwo/wplabor". A blank or whitespace-only suffix adds nothing, so the root
		// URI ends in "jsonschemas/mxwo".
		jsonSchemaURI = publicURI + "jsonschemas/" + osName.toLowerCase() + (relatedResourceRelativeURI != null && relatedResourceRelativeURI.trim().length() > 0 ? "/" + relatedResourceRelativeURI : "");
	}

	private boolean isAttachmentContainer() {
		// hPath was upper-cased in the constructor, so it is lowered before being compared with
		// these lower-case suffixes. The four suffix checks are mutually exclusive; for example
		// "MXWO/DOCLINKS/ATTACHMENT" matches the member check and not the container check.
		return hPath.toLowerCase().endsWith("/doclinks");
	}

	private boolean isAttachmentMember() {
		return hPath.toLowerCase().endsWith("/doclinks/attachment");
	}

	private boolean isAttachmentMemberMeta() {
		return hPath.toLowerCase().endsWith("/doclinks/attachment/meta");
	}

	private boolean isAttachmentMemberMetaFormat() {
		return hPath.toLowerCase().endsWith("/doclinks/attachment/meta/format");
	}

	/**
	 * Returns a zombie Mbo, which gives per-attribute metadata and hidden flags without loading a
	 * record. The set is given the structure's authorization app first, only when hidden
	 * attributes are to be excluded. The caller closes the owning set.
	 */
	private Mbo getZombie(MosDetailInfo msi) throws RemoteException, MXException {
		String mboName = msi.getObjectName();
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet(mboName, oslcRequest.getUserInfo());
		if(!showHidden && (msi.getMosInfo().getAuthApp() != null)){
			mboSet.setApp(msi.getMosInfo().getAuthApp());
		}
		return (Mbo) mboSet.getZombie();

	}

	/**
	 * Turns an OSLC occurs value into schema constraints. Zero-or-one sets maxItems 1. Exactly-one
	 * sets maxItems 1 and marks the property required. One-or-many sets minItems 1 and marks it
	 * required. A null occurs counts as Zero-or-many. The two many-valued forms become arrays
	 * whose item schema comes from setValueSchema, while the single-valued forms use valueType as
	 * the type.
	 */
	protected void createResourcePropertyFromMosDetail(String propName,
			String propNs, String occurs, String valueType,
			String representation, MosDetailInfo mosDetInfo,
			OslcResourceDetailInfo oslcResourceDetailInfo, JSONSchema jschema)
			throws MXException, RemoteException {

		JSONProperty jsonprop = new JSONProperty(propName);
		// Cardinality comes from the parent object's relation metadata for this child. If the
		// relation is not found, no cardinality is set.
		MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mosDetInfo.getParentObjName());
		RelationInfo relationInfo = msi.getRelationInfo(mosDetInfo.getRelation());
		if (relationInfo != null) {
			jsonprop.setCardinality(relationInfo.getCardinality());
		}
		
		if(occurs==null)
			occurs="http://open-services.net/ns/core#Zero-or-many";
			
		// Only Zero-or-many is compared case-insensitively. The other occurs values must match
		// exactly, or they fall through with no constraint.
		if (!occurs.equalsIgnoreCase("http://open-services.net/ns/core#Zero-or-many") )
		{
		    if(occurs.equals("http://open-services.net/ns/core#Zero-or-one"))
		    {
		    	jsonprop.setMaxItems(1);
		    	
		    }
		    else if (occurs.equals("http://open-services.net/ns/core#Exactly-one"))
		    {
		    	jschema.addSubRequired(propName);
		    	jsonprop.setMaxItems(1);
		    }
		    else if (occurs.equals("http://open-services.net/ns/core#One-or-many"))
		    {
		    	jschema.addSubRequired(propName);
		    	jsonprop.setMinItems(1);
		    } 
	
        }

		if(occurs.equalsIgnoreCase("http://open-services.net/ns/core#Zero-or-many") || occurs.equals("http://open-services.net/ns/core#One-or-many"))
		{
			jsonprop.setType(JSCHE_ARRAY);
			jsonprop.setItem(new JSONSchema(orderNeeded,sortAsc).type(JSCHE_OBJECT));
			JSONSchema subjs = new JSONSchema(orderNeeded,sortAsc).type(JSCHE_OBJECT);
			// A non-null result is a complete nested schema built for a nested property selection.
			// With null, subjs has already received a "$ref" sub-definition and is used as the
			// item instead.
			JSONSchema subDefJs = setValueSchema(subjs, null, mosDetInfo, oslcResourceDetailInfo, propNs);
			if (subDefJs != null) {
				jsonprop.setItem(subDefJs);
	        }
			else
				jsonprop.setItem(subjs);
		}
		else 
		{
			jsonprop.setType(valueType);
		}
		jsonprop.setRelation(mosDetInfo.getRelation());
		if(valueType.equals(JSCHE_ARRAY)){
			jsonprop.setObjectName(mosDetInfo.getObjectName());
		}
		jschema.addProperty(jsonprop);
	}

	/**
	 * Used for columns that the property map marks as resource references. The property is always
	 * an array holding the target object name, whatever the occurs value. occurs only decides
	 * whether the name goes into the required list, and the title is the attribute's base title.
	 */
	public void createResourceProperty(boolean occurs, String propName, JSONSchema jschema,
			String propNs, String valueType, String linkOSName, MosDetailInfo mosDetailInfo, OslcResourceDetailInfo resourceDetailInfo, IfaceColumnInfo colInfo) throws MXException, RemoteException {
		JSONProperty jsonprop = new JSONProperty(propName);
		jsonprop.setTitle(colInfo.getMboValueInfo().getTitle());
		// Calculate required field
		if (occurs)
			jschema.addSubRequired(propName);
		if(colInfo.getMboValueInfo().isUserdefined()){
			jsonprop.setUserDefined(colInfo.getMboValueInfo().isUserdefined());
		}
		if(colInfo.getMboValueInfo().isESigEnabled()){
			jsonprop.setESigEnabled(colInfo.getMboValueInfo().isESigEnabled());
		}
		jsonprop.setType(JSCHE_ARRAY).setObjectName(
				mosDetailInfo.getObjectName());
		JSONSchema subjs = new JSONSchema(orderNeeded,sortAsc).type(JSCHE_OBJECT);
		// linkOSName comes from the property mapping. When it is present, setValueSchema points
		// the item at that structure instead of at this detail's path.
		JSONSchema subDefJs = setValueSchema(subjs, linkOSName, mosDetailInfo,resourceDetailInfo, propNs);
		if(subDefJs!=null){
			jsonprop.setItem(subDefJs);
		}
		else{
			jsonprop.setItem(subjs);
		}
		jsonprop.setRelation(mosDetailInfo.getRelation());
		jschema.addProperty(jsonprop);
	}
	
	/**
	 * Works like createResourcePropertyFromMosDetail but for attachment paths. A null occurs here
	 * defaults to Zero-or-one rather than Zero-or-many. Array items are object schemas that carry
	 * a "$ref" to subSchemaURI when one is given, and single-valued properties take valueType as
	 * their type.
	 */
	public void createAttachmentResourceProperty(String occurs, String propName, JSONSchema jsonschema,
			String valueType, String subSchemaURI, String title, String usageURIs,String representationURI)
			throws MXException {
		JSONProperty jsonprop = new JSONProperty(propName);
		if (title != null)
			jsonprop.setTitle(title);
		
		if(occurs==null)
			occurs="http://open-services.net/ns/core#Zero-or-one";
		
	    if (!occurs.equalsIgnoreCase("http://open-services.net/ns/core#Zero-or-many") )
	    {
	        if(occurs.equals("http://open-services.net/ns/core#Zero-or-one"))
	        {
	        	jsonprop.setMaxItems(1);
	        	
	        }
	        else if (occurs.equals("http://open-services.net/ns/core#Exactly-one"))
	        {
	        	jsonschema.addSubRequired(propName);
	        	jsonprop.setMaxItems(1);
	        }
	        else if (occurs.equals("http://open-services.net/ns/core#One-or-many"))
	        {
	        	jsonschema.addSubRequired(propName);
	        	jsonprop.setMinItems(1);
	        } 

	    }
		
		if(occurs.equalsIgnoreCase("http://open-services.net/ns/core#Zero-or-many") || occurs.equals("http://open-services.net/ns/core#One-or-many"))
		{
			jsonprop.setType(JSCHE_ARRAY);
			JSONSchema subjs = new JSONSchema(orderNeeded,sortAsc).type(JSCHE_OBJECT);
			if(subSchemaURI != null){
				JSONObject jo = new JSONObject();
				jo.put("$ref", subSchemaURI);
				subjs.addTermSubDefinition("subSchema", jo);
			}
			jsonprop.setItem(subjs);
		}
		else 
		{
			jsonprop.setType(valueType);
		}
		jsonschema.addProperty(jsonprop);
	}

	/**
	 * The steps run in a set order. Hidden attributes are dropped first, then the template title
	 * is resolved, then title and remarks are set, then the search filter runs. Only after that
	 * are the type constraints added and the property is added. Required marking happens after
	 * filtering, so a property that was filtered out never shows up in the required list.
	 */
	public void createLiteralProperty(boolean occurs, String propName, JSONSchema js,
			String propNs, String valueType, MosDetailInfo mosDetailInfo,OslcResourceDetailInfo resourceDetailInfo, IfaceColumnInfo colInfo, Mbo zombieMbo) throws MXException,RemoteException {
		JSONProperty jp = new JSONProperty(propName);
		String overrideTitle = "";
		
	
		boolean hidden = false;
		
		try {
		
		 
		    // Any exception from the hidden check is swallowed and leaves hidden false, so the
		    // attribute is kept.
		    hidden = zombieMbo.getMboValue(colInfo.getName()).isHidden();
	    	if ( hidden && !showHidden)
				return;
		} catch (Exception e) {
			
		}
		
		if(oslcRequest.getQueryTemplate()!=null){
			// Builds the template lookup key from the path below the root. Example: object path
			// "WORKORDER/WPLABOR" with propName "laborcode" gives "wplabor.laborcode", which is
			// then lower-cased. A root attribute uses the bare property name.
			String hPath = mosDetailInfo.getObjectPath();
			String[] hpathTokens = hPath.split("/");
			StringBuilder strb = new StringBuilder();
			String templateProp = propName;
			
			if(hpathTokens.length > 1) {
				for(int i=1;i<hpathTokens.length;i++) {
					strb.append(hpathTokens[i]+".");
				}
				String relPath = strb.toString();
				templateProp = relPath+propName;
			}
			overrideTitle = getOverrideTitle(templateProp.toLowerCase());
		}
		
		// hasList, title and remarks are set as without a template, and a template title then
		// replaces the title alone.
		boolean hasList = zombieMbo.getMboValue(colInfo.getName())
				.hasList();
		jp.setHasList(hasList);

		MboValueInfoStatic infoStatic = null;
		
		// A lookup failure is logged and leaves infoStatic null, so the title and remarks fall
		// back to empty strings below.
		try {
			infoStatic = zombieMbo
					.getMboValueInfoStatic(colInfo.getName());
		} catch (Exception e) {
			OslcUtils.getLogger().error(e.getMessage());
		}
			
		
		if (infoStatic != null) {
			jp.setTitle(zombieMbo.getMboValueInfoStatic(colInfo.getName())
					.getTitle());
			jp.setRemarks(zombieMbo.getMboValueInfoStatic(colInfo.getName())
					.getRemarks());
		}else
		{
			jp.setTitle("");
			jp.setRemarks("");
			
			if(OslcUtils.getLogger().isDebugEnabled())
				OslcUtils.getLogger().debug("InfoStatic is " + infoStatic + " when PropName: "+propName +" and colName: "+colInfo.getName());
		}
		if (overrideTitle != null && overrideTitle.length() > 0)
			jp.setTitle(overrideTitle);
	
		//Compare attribute name/alias with substring and if not equal return
		if(searchTerm != null)
		{
			// Either the property name (possibly an alias) or the resolved title may contain the
			// term. Example: term "desc" keeps "description", and it also keeps a property whose
			// title contains "Desc".
			if(propName.toLowerCase().contains(searchTerm) || (jp.getTitle()!= null && jp.getTitle().toLowerCase().contains(searchTerm))){
	            
			}
			else
				return;
		}
		
		
		String defValue = colInfo.getMboValueInfo().getDefaultValue();
		boolean persistent = colInfo.getMboValueInfo().isPersistent();
		jp.setSearchType(colInfo.getMboValueInfo().getSearchType());
		jp.setPersistent(persistent);
		// An empty default is not emitted. For booleans, "0" becomes "false" and any other default
		// becomes "true".
		if(defValue!=null && !defValue.equalsIgnoreCase("")){
			if(valueType.equals(JSCHE_BOOLEAN))
				defValue=(defValue.equals("0")?"false":"true");
			jp.setDefValue(defValue);
		}
		if(valueType.equals(JSCHE_STRING)){
			int length = colInfo.getMboValueInfo().getLength();
			setEnum(jp,colInfo.getMboValueInfo());
			jp.setMaxLength(length);
		}else if(valueType.equals(JSCHE_NUMBER)){
			int length = colInfo.getMboValueInfo().getLength();
			jp.setMaxLength(length);
		
		}else if(valueType.equals(JSCHE_INTEGER)){
			// On platforms whose code is not 1, integers get maxLength 11, which is the length of
			// "-2147483648" (Integer.MIN_VALUE), plus the full int range. Otherwise the column
			// length is used.
			if(MXServer.getMXServer().getDBPlatform()!=1)
			{
				jp.setMaxLength(11);
				jp.setMaximum(new Double(Integer.MAX_VALUE));
				jp.setMinimum(new Double(Integer.MIN_VALUE));
			}else
				jp.setMaxLength(colInfo.getMboValueInfo().getLength());
		}
		jp.setType(valueType);
		jp.setSubType(colInfo.getMboValueInfo().getMaxType());
		if(colInfo.getMboValueInfo().isUserdefined()){
			jp.setUserDefined(colInfo.getMboValueInfo().isUserdefined());
		}
		if(colInfo.getMboValueInfo().isESigEnabled()){
			jp.setESigEnabled(colInfo.getMboValueInfo().isESigEnabled());
		}	
		if(valueType.equals(JSCHE_ARRAY)){
			jp.setObjectName(mosDetailInfo.getObjectName());
		}
		
		if (occurs)
			js.addSubRequired(propName);
		jp.setRelation(mosDetailInfo.getRelation());
		setNativeInfo(jp,colInfo);
		js.addProperty(jp);
		
				
		// Domain-backed attributes get a companion non-persistent string property. Example:
		// "status" adds "status_description", and when the request asks for internal values and
		// the domain is a synonym domain, it also adds "status_maxvalue".
		psdi.mbo.DomainInfo dInfo = OslcUtils.getDomainImplicitSchema(colInfo.getMboValueInfo(),colInfo.getName(),propName);
		if ( dInfo != null && (dInfo instanceof psdi.mbo.SYNONYMDomainInfo || dInfo instanceof psdi.mbo.NUMERICDomainInfo || dInfo instanceof psdi.mbo.ALNDomainInfo)) {
			JSONProperty jp_domaindesc = new JSONProperty(propName.toLowerCase()+ "_description");
			jp_domaindesc.setType(JSCHE_STRING);
			jp_domaindesc.setPersistent(false);
			js.addProperty(jp_domaindesc);
			if (oslcRequest!=null && oslcRequest.internalValues()) {
				if (dInfo instanceof psdi.mbo.SYNONYMDomainInfo) {
					JSONProperty jp_domainmaxval = new JSONProperty(propName.toLowerCase()+ "_maxvalue");
					jp_domainmaxval.setType(JSCHE_STRING);
					jp_domainmaxval.setPersistent(false);
					js.addProperty(jp_domainmaxval);
				}
			}
		}
	}
	
	
	/**
	 * Only acts when addEnum is set, the attribute has a domain id and the domain is a synonym
	 * domain. Values are read from the zombie's value list by index until getMbo returns null. The
	 * HashSet drops duplicate values and does not keep list order. Both the list set and the
	 * zombie's own set are closed afterwards.
	 */
	private void setEnum(JSONProperty jp,MboValueInfo mvi) throws RemoteException, MXException {
		   String objectName = mvi.getObjectName();
		   String domainId = mvi.getDomainId();
		   psdi.mbo.DomainInfo domainInfo = mvi.getDomainInfo();
		   if(isAddEnum()){
			  if (domainId != null) {
			    if (domainInfo instanceof psdi.mbo.SYNONYMDomainInfo) {
				   MboRemote zombieMbo = MXServer.getMXServer().getMboSet(objectName, oslcRequest.getUserInfo()).getZombie();
				   MboSetRemote msr = zombieMbo.getList(mvi.getName());
		           int i =0;
				   MboRemote mbo = msr.getMbo(i);
				   Set<String> set = new HashSet<String>();
				   while(mbo!=null){
					  set.add(mbo.getString("value"));
					  i++;
					  mbo = msr.getMbo(i);
					}
					msr.close();
					zombieMbo.getThisMboSet().close();
					 jp.setConstrainedValueList(set);
			     }
			  }
		   }
		}
	

	/**
	 * Builds a property for an attribute reached through a relation or an extended selection.
	 * Unlike createLiteralProperty, it applies no hidden check and no search filter. The property
	 * name is lower-cased, but the required list uses propName as given. Title priority runs:
	 * override title, then the language title, then the base title with a warning.
	 */
	public void createRelationLiteralProperty(boolean occurs, String propName, JSONSchema js,MboValueInfo mvi, MboValueInfoStatic mvis,String overrideTitle)
			throws MXException, RemoteException {
		JSONProperty jp = new JSONProperty(propName.toLowerCase());
		 // Extract the overrider title in case of a user specified template and set it as the title
		if (overrideTitle != null && overrideTitle.length() > 0) {
			jp.setTitle(overrideTitle);
		}else if (mvis == null) 
		{
			jp.setTitle(mvi.getTitle());
			OslcUtils.getLogger ().warn("MboValueInfoStatic not found for propName = " + propName + " so using base language label");
		}else
			jp.setTitle(mvis.getTitle());
		
		if (mvis != null) {
			jp.setRemarks(mvis.getRemarks());
		}
		String defValue = mvi.getDefaultValue();
		// The type comes only from the attribute's own type code, with no override, because no
		// property mapping exists for these paths.
		String valueType = getJSONSchemaType(mvi,-1);
		if (defValue != null && !defValue.equalsIgnoreCase("")) {
			if (valueType.equals(JSCHE_BOOLEAN))
				defValue = (defValue.equals("0") ? "false" : "true");
			jp.setDefValue(defValue);
		}
		boolean persistent = mvi.isPersistent();
		jp.setSearchType(mvi.getSearchType());
		jp.setPersistent(persistent);
		if (valueType.equals(JSCHE_STRING)) {
			int length = mvi.getLength();
			setEnum(jp,mvi);
			jp.setMaxLength(length);
		} else if (valueType.equals(JSCHE_NUMBER)) {
			int length = mvi.getLength();
			jp.setMaxLength(length);
		} else if (valueType.equals(JSCHE_INTEGER)) {
			if (MXServer.getMXServer().getDBPlatform() != 1) {
				jp.setMaxLength(11);
				jp.setMaximum(new Double(Integer.MAX_VALUE));
				jp.setMinimum(new Double(Integer.MIN_VALUE));
			} else
				jp.setMaxLength(mvi.getLength());
		}
		jp.setType(valueType);
		jp.setSubType(mvi.getMaxType());
		if (mvi.isUserdefined()) {
			jp.setUserDefined(mvi.isUserdefined());
		}
		if (mvi.isESigEnabled()) {
			jp.setESigEnabled(mvi.isESigEnabled());
		}
		if (valueType.equals(JSCHE_ARRAY)) {
			jp.setObjectName(mvi.getObjectName());
		}

		if (occurs)
			js.addSubRequired(propName);
		setNativeInfo(jp,mvi);
		js.addProperty(jp);
		
				
		psdi.mbo.DomainInfo dInfo = OslcUtils.getDomainImplicitSchema(mvi,mvi.getName(),propName);
		if ( dInfo != null && (dInfo instanceof psdi.mbo.SYNONYMDomainInfo || dInfo instanceof psdi.mbo.NUMERICDomainInfo || dInfo instanceof psdi.mbo.ALNDomainInfo)) {
			JSONProperty jp_domaindesc = new JSONProperty(propName.toLowerCase()+ "_description");
			jp_domaindesc.setType(JSCHE_STRING);
			jp_domaindesc.setPersistent(false);
			js.addProperty(jp_domaindesc);
			if (oslcRequest!=null && oslcRequest.internalValues()) {
				if (dInfo instanceof psdi.mbo.SYNONYMDomainInfo) {
					JSONProperty jp_domainmaxval = new JSONProperty(propName.toLowerCase()+ "_maxvalue");
					jp_domainmaxval.setType(JSCHE_STRING);
					jp_domainmaxval.setPersistent(false);
					js.addProperty(jp_domainmaxval);
				}
			}
		}
	}

	/**
	 * With ifcl given, the type, subtype, default and string constraints come from the column.
	 * Without ifcl, the type argument is used, and if that is also null the property has no type.
	 * Booleans convert defaults the same way as the literal builders do.
	 */
	public void createAttachmentLiteralProperty(boolean occur, String propName, JSONSchema jsonschema, String type,
			String title, String defaultValueOrigin, int maxLength, IfaceColumnInfo ifcl)
			throws MXException, RemoteException {
		JSONProperty jsonprop = new JSONProperty(propName);
		
		if (ifcl != null) {
			String subType = ifcl.getMboValueInfo().getType();
			String value = getJSONSchemaType(ifcl,-1);
			String defaultValue = ifcl.getMboValueInfo().getDefaultValue();
			boolean persistent = ifcl.getMboValueInfo().isPersistent();
			jsonprop.setSearchType(ifcl.getMboValueInfo().getSearchType());
			jsonprop.setPersistent(persistent);
			if (defaultValue != null && !defaultValue.equalsIgnoreCase("")) {
				if (value.equals(JSCHE_BOOLEAN))
					defaultValue = (defaultValue.equals("0") ? "false" : "true");
				jsonprop.setDefValue(defaultValue);
			}
			if (value.equals(JSCHE_STRING)) {
				setEnum(jsonprop,ifcl.getMboValueInfo());
				jsonprop.setMaxLength(ifcl.getMboValueInfo().getLength());
			}
			jsonprop.setType(value);
			jsonprop.setSubType(subType);
		} else if (type != null)
			jsonprop.setType(type);
		if (occur)
			jsonschema.addSubRequired(propName);
		jsonschema.addProperty(jsonprop);
	}

	/**
	 * Chooses the local-resource pair of value type and representation for inline children, and
	 * the resource and reference pair for linked ones, then builds the property from the child's
	 * cardinality.
	 */
	private void getRelatedResourceSchema(MosDetailInfo mosDetInfo,
			OslcResourceDetailInfo resourceDetailInfo, JSONSchema js) throws MXException, RemoteException {
		String oslcPropName = resourceDetailInfo.getOslcPropName();
		String occurs = resourceDetailInfo.getCardinality();
		if (resourceDetailInfo.isLocalResource()) {
			createResourcePropertyFromMosDetail(oslcPropName,
					resourceDetailInfo.getOslcPropNamespace(), occurs,
					"http://open-services.net/ns/core#LocalResource",
					"http://open-services.net/ns/core#Inline", mosDetInfo,
					resourceDetailInfo, js);
		} else {
			createResourcePropertyFromMosDetail(oslcPropName,
					resourceDetailInfo.getOslcPropNamespace(), occurs,
					"http://open-services.net/ns/core#Resource",
					"http://open-services.net/ns/core#Reference", mosDetInfo,
					resourceDetailInfo, js);
		}

	}
	
	/**
	 * Decides what describes a child's items. If the selection holds nested properties for this
	 * child, it returns a full schema from a new generator. Otherwise it adds a "$ref" to the
	 * child's shape URI into jsonschema and returns null. It also returns null when neither a
	 * shape nor a link can be resolved.
	 */
	private JSONSchema setValueSchema(JSONSchema jsonschema,String linkOSName, MosDetailInfo mosDetInfo, OslcResourceDetailInfo resourceDetailInfo, String propNs) throws MXException, RemoteException{
		if(mosDetInfo==null && linkOSName==null)
			return null;
		osName = osName.toUpperCase();
		String relatedShapeURI = null, shapeResource = null;
		// A self-referencing structure's primary table links to its own structure when no explicit
		// link is mapped.
		if(mosDetInfo.isPrimaryTable() && ObjectStructureCache.getInstance().getMosInfo(osName).isSelfReferencing() && linkOSName == null)
			linkOSName = osName;
		MosDetailInfo primaryMosDetInfo = ObjectStructureCache.getInstance()
		.getMosInfo(osName).getPrimaryMosDetailInfo();
		if(linkOSName!= null){
			shapeResource = linkOSName.toLowerCase();		
		}
		else if (resourceDetailInfo.isLocalResource()){
			
			// Example: object path "WORKORDER/WPLABOR" in structure "MXWO" becomes "mxwo/wplabor",
			// which matches the suffix form used in jsonSchemaURI.
			String hPath = mosDetInfo.getObjectPath();
			hPath = hPath.replaceFirst(primaryMosDetInfo.getObjectName(), osName);
			hPath = hPath.toLowerCase();
			shapeResource = hPath;
		}
		else{
			String relatedOsName = resourceDetailInfo.getLinkedOSName();
			if(relatedOsName!= null){
				shapeResource = relatedOsName.toLowerCase();
			}
		}
		if (shapeResource != null){
			relatedShapeURI = oslcJsonSchemaBaseURL + shapeResource;
		}		
		if(relatedShapeURI!=null){
	        // The last path segment names the child in the selection. Example: "mxwo/wplabor" is
	        // looked up as "wplabor" in the property namespace.
	        String[] linkedResName = shapeResource.split("\\/");
	    	if(resourceProperties!=null && (resourceProperties.size() > 0 || (resourceProperties instanceof OslcPropMap) && ((OslcPropMap)resourceProperties).hasExtendedProp())){
					OslcResourceProperty resProp = resourceProperties.get(new QName(propNs, linkedResName[linkedResName.length-1]).toString());
					// A link to another structure gets a sub-generator on that structure's root, with its
					// own descriptions. Otherwise the sub-generator gets the related path, so its own
					// hPath drives its lookup, and it shares mapDesc so descriptions are loaded only once.
					boolean otherOS = linkOSName != null && !linkOSName.equals(osName);
					OslcJsonSchemaGenerator subSchemaGenerator = new OslcJsonSchemaGenerator(oslcRequest,otherOS ? linkOSName : osName,otherOS ? null : mosDetInfo.getObjectPath());
					if(!otherOS)
						subSchemaGenerator.setMapDesc(mapDesc);
					Map<String,OslcResourceProperty> nestedProps = new OslcPropMap();
					// A selection that is only "*" passes the wildcard down, so the nested schema
					// lists everything. Otherwise the child's own nested selection is used when it
					// is non-empty or has extended properties.
					if (resProp == null && resourceProperties.containsKey("*") && resourceProperties.size() == 1 ){
						nestedProps.put("*", resourceProperties.get("*"));
					}
					else if(resourceProperties.get(new QName(propNs, linkedResName[linkedResName.length-1]).toString()) != null && 
							resourceProperties.get(new QName(propNs, linkedResName[linkedResName.length-1]).toString()).getNestedProperties() != null && (resourceProperties.get(new QName(propNs, linkedResName[linkedResName.length-1]).toString()).getNestedProperties().size() > 0 || (resProp.getNestedProperties() instanceof OslcPropMap) && ((OslcPropMap)resProp.getNestedProperties()).hasExtendedProp()))
						nestedProps = resProp.getNestedProperties();
					// Any nested selection leads to an inline schema. With none, the child is
					// described only by reference.
					if(nestedProps != null && (nestedProps.size() > 0 || (nestedProps instanceof OslcPropMap) && ((OslcPropMap)nestedProps).hasExtendedProp())){
						subSchemaGenerator.setResourceProperties(nestedProps);
						return subSchemaGenerator.generateJSONSchema();
					}else{
						JSONObject rsJSON = new JSONObject();
						rsJSON.put("$ref",relatedShapeURI);
						jsonschema.addTermSubDefinition("subSchema", rsJSON);
					}
			}
			else{
				JSONObject rsJSON = new JSONObject();
				rsJSON.put("$ref", relatedShapeURI);
				jsonschema.addTermSubDefinition("subSchema", rsJSON);
			}
	    }   
		return null;
	}
	/**
	 * Groups the object's relations by destination object under the extended "relations" entry.
	 * Each destination appears once, with an href to its MBO schema and an array of name,
	 * cardinality and where clause. Example: two relations to the same destination give one entry
	 * with two array items. Only called when the addrelations parameter is true.
	 */
	private void createRelations(MosDetailInfo mosDetailInfo, JSONSchema jsonschema) throws MXException, RemoteException{
		String objectName= mosDetailInfo.getObjectName(); 
		MboSetInfo  msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
		Iterator itr =  msi.getRelationsInfo();
		JSONObject jo = new JSONObject();
		jsonschema.addExtendedSchema("relations", jo);
		while (itr.hasNext()) {
			RelationInfo ri = (RelationInfo)  itr.next();
			
			
			
			String relation = ri.getName();
			String dest = ri.getDest();
	
			
			JSONObject destJo  = (JSONObject) jo.get(dest);
			
			if (destJo == null) {
				destJo = new JSONObject();
				jo.put(dest, destJo);
				destJo.put("href",   OslcUtils.getOslcWebAppURL() + "jsonmboschemas/" + dest.toLowerCase());
			}
			
			JSONArray relArray = (JSONArray)destJo.get("relations");
			
			if (relArray == null) {
				relArray = new JSONArray();
				destJo.put("relations", relArray);
			}
			
			JSONObject relJo = new JSONObject();
			relJo.put("name", relation);
			relJo.put("cardinality", ri.getCardinality());
			relJo.put("whereclause", ri.getSqlExpr());
			relArray.add(relJo);
					
		}
	}
	
	/**
	 * Adds five non-persistent string properties. setResourceProperties adds them before the
	 * selection filter runs, so every object schema built there has them.
	 */
	public void createImplicitProperties(JSONSchema jsonschema) throws MXException, RemoteException {
		JSONProperty jp = new JSONProperty("href");
		jp.setType(JSCHE_STRING);
		jp.setPersistent(false);
		jsonschema.addProperty(jp);
		
		jp = new JSONProperty("localref");
		jp.setType(JSCHE_STRING);
		jp.setPersistent(false);
		jsonschema.addProperty(jp);

		jp = new JSONProperty("_rowstamp");
		jp.setType(JSCHE_STRING);
		jp.setPersistent(false);
		jsonschema.addProperty(jp);
		
		jp = new JSONProperty("_imagelibref");
		jp.setType(JSCHE_STRING);
		jp.setPersistent(false);
		jsonschema.addProperty(jp);

		jp = new JSONProperty("_id");
		jp.setType(JSCHE_STRING);
		jp.setPersistent(false);
		jsonschema.addProperty(jp);

	}

	/**
	 * Adds implicit properties, optional relations, one property per kept column, then the
	 * extended attributes named in the selection. The zombie supplies hidden flags and titles. Its
	 * set is also the base for resolving the relation paths of extended attributes.
	 */
	protected void setResourceProperties(MosDetailInfo mosDetailInfo,
			OslcResourceDetailInfo resourceDetailInfo, JSONSchema jsonschema, Mbo zombieMbo)
			throws MXException, RemoteException {
		
		Map<String, IfaceColumnInfo> colsMap = mosDetailInfo.getColumns();
		Set<Map.Entry<String, IfaceColumnInfo>> set = colsMap.entrySet();

		createImplicitProperties(jsonschema);
		
		if(oslcRequest != null && oslcRequest.getBooleanQueryParam("addrelations", false)){
			createRelations(mosDetailInfo,jsonschema);	
		}
		
		boolean headerObject = mosDetailInfo.isPrimaryTable();
		
		boolean allHeaderProps = false;
		
		// ALL_HEADER_PROPS turns off the column filter, but only for the primary table.
		if (headerObject && resourceProperties != null && resourceProperties.containsKey(OslcUtils.ALL_HEADER_PROPS))
			allHeaderProps = true;

		for (Map.Entry<String, IfaceColumnInfo> entry : set) {
			IfaceColumnInfo colInfo = entry.getValue();
			OslcPropertyMapInfo propMapInfo = resourceDetailInfo
					.getOslcPropertyMapInfo(colInfo.getName());
			// Required comes from the property mapping when one exists, and otherwise from the
			// column itself. The same fallback order is used for the name and namespace below.
			boolean occurs = false;
			if (propMapInfo != null) {
				occurs = propMapInfo.isRequired();
			} else {
				occurs = colInfo.isRequired();
			}
			String propName = propMapInfo == null || propMapInfo.getPropName() == null ? colInfo
					.getName().toLowerCase()
					: propMapInfo.getPropName();
			String propNs = propMapInfo == null
					|| propMapInfo.getPropNs() == null ? defaultNs : propMapInfo
					.getPropNs();
			
			String jsType = getJSONSchemaType(colInfo,propMapInfo == null ? -1 : propMapInfo.getOverrideType());

			//Hide attributes of subpro relationship.
			if (resourceInfo.getOslcDomainInfo() != null && (resourceInfo.getOslcDomainInfo().getProviderObjName() != null)) {
				if (resourceInfo.getOslcSpAttr() != null && 
						resourceInfo.getOslcSpAttr().equalsIgnoreCase(colInfo.getName())) {
					continue;
				}
			}
			boolean resourceRef = propMapInfo == null ? false : propMapInfo.isResourceRef();
			
			// A column is skipped only when a selection is active, it is not in all-header mode,
			// and neither its "{ns}name" key nor "*" is present. Example: a selection of just
			// "{ns}wonum" keeps only wonum, plus the implicit properties.
			if ((!allHeaderProps && resourceProperties!=null && (resourceProperties.size() > 0 || (resourceProperties instanceof OslcPropMap) && ((OslcPropMap)resourceProperties).hasExtendedProp())) && !resourceProperties.containsKey(new QName(propNs, propName).toString()) && !resourceProperties.containsKey("*"))
				continue;

			// attribute alias retrieval
			if(resourceProperties!=null && resourceProperties.size() > 0){
				OslcResourceProperty resProp = resourceProperties.get(new QName(propNs, propName).toString());
			    if(resProp != null){
			    	String alias = resProp.getAlias();
			    	if(alias != null && !alias.isEmpty() && !alias.equals(""))
			    		propName = alias;
			    }
			}
			if (resourceRef) {
				String linkOsName = propMapInfo.getLinkOSName();
				createResourceProperty(occurs, propName, jsonschema, propNs,
						jsType, linkOsName, mosDetailInfo, resourceDetailInfo, colInfo);
			} else
				createLiteralProperty(occurs, propName, jsonschema, propNs,
						jsType, mosDetailInfo,resourceDetailInfo, colInfo, zombieMbo);

		}

		// Set related objects properties
		MboSetRemote msr = zombieMbo.getThisMboSet();
		
		if(resourceProperties!=null){
			// Extended attribute keys choose a path. A key starting with "rel." adds a whole
			// related object as an array. A key with an alias adds one flat property under that
			// alias. Any other key nests objects along its dotted path.
			Map<String, String> extendedPropSet = ((OslcPropMap)resourceProperties).getExtendedPropSet();
			if(extendedPropSet!=null && extendedPropSet.size()>0){
				Set<Map.Entry<String,String>> setExt = extendedPropSet.entrySet();
				for(Map.Entry<String, String> xattrEntry : setExt){
					String xattr = xattrEntry.getKey();
					String alias = xattrEntry.getValue();
					// Get/traverse to the detail property map information
					if(xattr.startsWith("rel.")){
						relatedJSONSchema(xattr, xattr, msr, zombieMbo, jsonschema,resourceProperties);
						
					}else if(alias!= null && !alias.isEmpty() && !alias.equals("")){
						relationJSONSchema(xattr, xattr, msr, zombieMbo, jsonschema,alias);
					}else{
						relationJSONSchema(xattr, xattr, msr, zombieMbo, jsonschema);
					}
				}
			}
			
		}
		

	}
	/**
	 * xattr keeps the full dotted attribute for the metadata lookup, while curxattr shrinks by one
	 * segment on each recursion. Example: "a.b.c" creates or reuses object "a", recurses with
	 * "b.c" into a's schema, creates "b" there, and adds the attribute to b's schema.
	 */
	public void relationJSONSchema(String xattr,String curxattr, MboSetRemote msr, Mbo zombieMbo, JSONSchema jsonSchema) throws RemoteException,
			MXException {

		// skip cache., script. and extres. properties
		if(xattr.startsWith("cache.") || xattr.startsWith("script.") || xattr.startsWith("extres.")){
			//do nothing 
		}else{
			String[] parsePath = curxattr.split("\\.");
		
			 // Expression and variable attributes take their property name from the second dotted
			 // segment, and they get a fixed type instead of metadata.
			 if(xattr.startsWith("exp.")){
				 JSONProperty jsonProp = new JSONProperty(parsePath[1]);
				 jsonProp.setType("double");
				 jsonProp.setPropName(parsePath[1]);
				 jsonProp.setPersistent(false);
				 jsonSchema.addProperty(jsonProp);
			 }else if(xattr.startsWith("maxvar.")){
				 JSONProperty jsonProp = new JSONProperty(parsePath[1].toLowerCase());
				 jsonProp.setType(JSCHE_STRING);
				 jsonProp.setPropName(parsePath[1]);
				 jsonProp.setPersistent(false);
				 jsonSchema.addProperty(jsonProp);
			 }else{
				
				 
					// An object property already present for this segment is reused, so sibling
					// attributes through the same relation share one nested schema.
					JSONSchema subJSONSchema = jsonSchema
							.getProperty(parsePath[0]);

					if (subJSONSchema == null) {

						subJSONSchema = new JSONSchema(orderNeeded,sortAsc).type(JSCHE_OBJECT);
						JSONProperty jsonProp = new JSONProperty(parsePath[0])
								.setType(JSCHE_OBJECT).setItem(subJSONSchema);
						jsonSchema.addProperty(jsonProp);
					}

					if (parsePath.length == 2) {

						// Returns null when the attribute cannot be resolved from msr, possibly
						// depending on showHidden. In that case nothing is added, although the
						// nested object stays.
						MboValueInfo mvi = OslcUtils.getMboMboValueInfoForAttribute(msr, xattr,showHidden);
						if (mvi != null) {
							MboValueInfoStatic mvis = null;
							try {
								mvis = zombieMbo.getMboValueInfoStatic(xattr);
							} catch (Exception e) {
								
								OslcUtils.getLogger().error(e.getMessage());
							}
							
							String mviName = mvi.getAttributeName();
							String overrideTitle = "";
							if(oslcRequest.getQueryTemplate() != null ) {
								overrideTitle = getOverrideTitle(xattr.toLowerCase());
							}
							createRelationLiteralProperty(false, mviName,
									subJSONSchema, mvi, mvis,overrideTitle);
						}
					} else {
						curxattr = parsePath[1];
						for (int i = 2; i < parsePath.length; i++) {
							curxattr = curxattr + "." + parsePath[i];
						}
						relationJSONSchema(xattr,curxattr, msr, zombieMbo, subJSONSchema);
					}
			 }

		}
	}
	
	/**
	 * Alias form of the relation path. It strips segments until two are left, then adds one
	 * property named by the alias directly to the given schema, with no nested objects. Example:
	 * "a.b.c" with alias "x" adds a top-level "x".
	 */
	public void relationJSONSchema(String xattr,String curxattr, MboSetRemote msr, Mbo zombieMbo, JSONSchema jsonSchema, String alias) throws RemoteException,
	MXException {
		
		
		String[] parsePath = curxattr.split("\\.");
		if (parsePath.length == 2) {
			
			MboValueInfo mvi = OslcUtils.getMboMboValueInfoForAttribute(msr, xattr,showHidden);
			
			if (mvi != null) {
				MboValueInfoStatic mvis = zombieMbo.getMboValueInfoStatic(xattr);
				
				createRelationLiteralProperty(false, alias,
						jsonSchema, mvi, mvis,null);
			}
		} else {
			curxattr = parsePath[1];
			for (int i = 2; i < parsePath.length; i++) {
				curxattr = curxattr + "." + parsePath[i];
				
			}
			relationJSONSchema(xattr,curxattr, msr, zombieMbo, jsonSchema,alias);
		}
	}
	
	/**
	 * Handles "rel." selections. The array property is named by everything after "rel.", while the
	 * relation used is the part before the first further dot. Example: "rel.abc.xyz" gives the
	 * property "abc.xyz" and the relation "abc". The nested selection is found under the SPI
	 * namespace with the full key.
	 */
	public void relatedJSONSchema(String xattr,String curxattr, MboSetRemote msr, Mbo zombieMbo, JSONSchema jsonSchema, Map<String, OslcResourceProperty> resProp) throws RemoteException, MXException{
		String relation = xattr.substring("rel.".length());  
		JSONSchema subJSONSchema = new JSONSchema(orderNeeded,sortAsc).type(JSCHE_OBJECT);
		JSONProperty jsonProp = new JSONProperty(relation).setType(JSCHE_ARRAY)
				.setItem(subJSONSchema);
		jsonSchema.addProperty(jsonProp);
		//begin check resource properties restriction
		QName qName = new QName(Constants.SPI_NS.getURI(),xattr);
		OslcResourceProperty oslcResProp = resProp.get(qName.toString());
		OslcPropMap<String,OslcResourceProperty> map = (OslcPropMap<String, OslcResourceProperty>)oslcResProp.getNestedProperties();
		if(relation.indexOf('.')>0){
			String[] relAndOSToken = relation.split("\\.");
			relation = relAndOSToken[0];
		}
		// Relations starting with "_objectid_" keep their array property but get an empty item
		// schema.
		if(relation.startsWith("_objectid_"))
			return;
		MboSetRemote rmsr = zombieMbo.getMboSet(relation);
		RelationInfo currentRelationInfo = zombieMbo.getThisMboSet().getMboSetInfo().getRelationInfo(relation);
		if(currentRelationInfo!=null){
			jsonProp.setCardinality(currentRelationInfo.getCardinality());
		}
		
	    // The target set's metadata, found through its name, drives the attribute loop. The
	    // sub-zombie supplies hidden flags, language titles and the base for deeper extended
	    // paths.
	    MboSetInfo mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(rmsr.getName());
	    boolean persistent = mboSetInfo.isPersistent();
	    Iterator<MboValueInfo> itr = mboSetInfo.getAttributes();
	    Mbo subZombieMbo = (Mbo) rmsr.getZombie();
	    while (itr.hasNext()) {
	    	MboValueInfo mvi = itr.next();
	    	
	    	String attrname = mvi.getName();
	    	// Only attributes whose persistence matches the target set's are listed. For example,
	    	// a persistent set skips its non-persistent attributes.
	    	if(mvi.isPersistent()!=persistent)
				continue;
	    	
	    	boolean hidden = false;

			try {
				
			 
			    hidden = subZombieMbo.getMboValue(mvi.getName()).isHidden();
		    	if ( hidden && !showHidden)
					continue;
			} catch (Exception e) {
				
			}
	    	
	    	MboValueInfoStatic mvis = subZombieMbo.getMboValueInfoStatic(attrname);
			
	    	String mviName = mvi.getAttributeName();
			// A nested selection keeps only attributes named in it, keyed by default namespace and
			// lower-case name, unless it holds "*". Without a nested selection, every attribute is
			// listed.
			if(map!=null && (map.size() > 0 || ((map  instanceof OslcPropMap) && map.hasExtendedProp())) && !map.containsKey(new QName(defaultNs, attrname.toLowerCase()).toString()) && !map.containsKey("*"))
				continue;
			String overrideTitle = "";
			if(oslcRequest.getQueryTemplate() != null) {
				// Template titles for related attributes are keyed by the full selection plus the
				// attribute, for example "rel.abc.status" in lower case.
				overrideTitle = getOverrideTitle((xattr+"."+attrname).toLowerCase());
			}
			createRelationLiteralProperty(false, mviName,
					subJSONSchema, mvi, mvis,overrideTitle);
	    }
	    // begin extended related properties
	    if(map!=null){
		   Map<String, String> extendedPropSet = map.getExtendedPropSet();
		   if(extendedPropSet!=null && extendedPropSet.size()>0){
			   Set<Map.Entry<String, String>> setExt = extendedPropSet.entrySet();
				for(Map.Entry<String, String> exattrEntry : setExt){
					String exattr = exattrEntry.getKey();
                    String alias = exattrEntry.getValue();

				    if(exattr.startsWith("rel.")){
				    	relatedJSONSchema(exattr,exattr,rmsr, subZombieMbo, subJSONSchema, map);
				    }else if(alias!= null && !alias.isEmpty() && !alias.equals("")){
						relationJSONSchema(exattr,exattr, rmsr, subZombieMbo, subJSONSchema,alias);
					}else{
				    	relationJSONSchema(exattr,exattr, rmsr, subZombieMbo, subJSONSchema);
				    }
				}
		    }
		}
		//end extended properties

	}

	/**
	 * Builds either the root schema or a related path schema. Attachment paths return early,
	 * before primary keys or a zombie is used. For other paths, the zombie set is closed after the
	 * columns are added and before child properties are built.
	 */
	public JSONSchema generateJSONSchema() throws MXException, RemoteException {
		StringBuilder title = new StringBuilder(objectName);
		
		// get intobject detail descriptions
        loadOSDetailDescriptions();
		
		// The title is the object name plus the path segments after the first. Example: objectName
		// "WORKORDER" with hPath "MXWO/WPLABOR" gives "WORKORDER/WPLABOR".
		if (hPath != null && !hPath.isEmpty()) {
			String[] parsePath = hPath.split("/");
			for (int i = 1; i < parsePath.length; i++) {
				title.append("/").append(parsePath[i]);
			}
		}
		
		
		// Descriptions come from mapDesc under the title. When none is loaded, the title itself is
		// used as the description.
		String description = mapDesc.get(title.toString());
		if ( description == null)
			description = title.toString();
		JSONSchema jsonSchema = new JSONSchema("04",orderNeeded,sortAsc).title(title.toString()).type(JSCHE_OBJECT).descripton(description).ref(jsonSchemaURI).resource(osName);
		String oslcResourceName = null;
		String oslcResourceNS = resourceInfo.getOslcNamespace();

		MosDetailInfo mosDetailInfo = null;
		OslcResourceDetailInfo resourceDetailInfo = null;
		if (hPath == null) {
			oslcResourceName = resourceInfo.getOslcName();
			oslcResourceNS = resourceInfo.getOslcNamespace();
			mosDetailInfo = mosInfo.getPrimaryMosDetailInfo();
			resourceDetailInfo = resourceInfo.getPrimaryResourceDetailInfo();
			selfReferencing = mosInfo.isSelfReferencing();
		} else { //Related Resource
			boolean isAttachment = false;
			
			// indexOf greater than 0 requires "/DOCLINKS" after at least one leading character, so
			// a path that begins with it is not treated as an attachment.
			if (hPath.toUpperCase().indexOf("/DOCLINKS") > 0) {
				isAttachment = true;
			}
			
			resourceDetailInfo = resourceInfo.getRelatedResource(hPath);
			if (resourceDetailInfo != null) {
				mosDetailInfo = mosInfo.getMosDetailInfo(hPath);
				oslcResourceName = resourceDetailInfo.getOslcPropValueName();
				oslcResourceNS = resourceDetailInfo.getOslcPropValueNamespace();
			}
		
			if (isAttachment) {
				// Deeper attachment paths have no resource detail of their own, so the detail for
				// the path up to "/doclinks" is used. Example: "MXWO/DOCLINKS/ATTACHMENT/META"
				// uses "MXWO/DOCLINKS".
				if (resourceDetailInfo == null) {
					int docl = hPath.toUpperCase().indexOf("/DOCLINKS");
					 resourceDetailInfo  = resourceInfo.getRelatedResource(hPath.substring(0,docl + "/doclinks".length()));
				}
				return generateAttachmentSchema(resourceDetailInfo, oslcResourceName, oslcResourceNS);
			}
		}

		addPrimaryKeys(jsonSchema, mosDetailInfo);
		
		Mbo zombieMbo = getZombie(mosDetailInfo);
		setResourceProperties(mosDetailInfo, resourceDetailInfo, jsonSchema, zombieMbo);
		zombieMbo.getThisMboSet().close();

		List<MosDetailInfo> childList = mosDetailInfo.getChildren();
		if (childList != null) {
			for (MosDetailInfo childInfo : childList) {
				// Each child's resource detail is found by the child's object path. Whether the
				// child is inlined or referenced is then decided in setValueSchema.
				getRelatedResourceSchema(childInfo, resourceInfo
						.getRelatedResource(childInfo.getObjectPath()),
						jsonSchema);
			}
		}
		// Only the root of a self-referencing structure adds a property that points back to the
		// structure.
		if (selfReferencing && mosDetailInfo.isPrimaryTable()) {
			getRelatedResourceSchema(mosDetailInfo, resourceDetailInfo,
					jsonSchema);
		}

		// Rules are attached only to the primary table schema. A script counts when its key starts
		// with "BC." plus the integration object name plus ".", and the rule name is the rest of
		// the key.
		if (mosDetailInfo.isPrimaryTable()) {
			Map<String, ScriptInfo> allScripts = ScriptCache.getInstance()
					.getAllScripts();
			JSONObject jo = jsonSchema.toJSON();
			
			if (allScripts != null) {
			
				Set<Map.Entry<String, ScriptInfo>> set = allScripts.entrySet();

				for (Map.Entry<String, ScriptInfo> entry : set) {
					if(entry.getValue().isActive() && entry.getKey().startsWith("BC." + mosDetailInfo.getIntObjectName() + ".")) {
						// Example: with integration object "MXWO", the key "BC.MXWO.VALIDATE"
						// gives the rule name "VALIDATE", after skipping the length of "BC.MXWO"
						// (7) plus one for the dot.
						String ruleName = entry.getKey().substring(("BC." + mosDetailInfo.getIntObjectName()).length()+1);
						JSONArray rulesArray = (JSONArray) jo.get("rules");
						if (rulesArray == null) {
							rulesArray = new JSONArray();
							jo.put("rules", rulesArray);
						}
						JSONObject rule = new JSONObject();
						rulesArray.add(rule);
						rule.put("rulename", ruleName);
						rule.put("rulelogic", entry.getValue().getScriptSource());
					}
				}
			}
		}
		return jsonSchema;
	}
	

	/**
	 * The schema is rebuilt on each call, so the query template, selection and descriptions are
	 * read again every time.
	 */
	public OslcResourceResponse getRepresentation() throws MXException, RemoteException, UnsupportedEncodingException {
		JSONSchema js = generateJSONSchema();
		return new OslcResourceResponse(js.toJSONByte(), getMimeType(), null);
	}
	
	public JSONObject getRepresentationAsJSON() throws MXException, RemoteException {
		JSONSchema js = generateJSONSchema();
		return js.toJSON();
	}
	
	protected String getMimeType() {

		return "application/json";
	}

	/**
	 * Returns the same bytes as getRepresentation, which rebuilds the schema for each call.
	 */
	public byte[] getShape() throws MXException, RemoteException, UnsupportedEncodingException {

		return getRepresentation().getResourceData();
	}

	public JSONObject getShapeAsJSON() throws MXException, RemoteException, UnsupportedEncodingException {

		return getRepresentationAsJSON();
	}
	
	
	// Maps the numeric Maximo type code to a JSON schema type
	private String getJSONSchemaType(IfaceColumnInfo colInfo, int overRideType) {
		
		// A column without value info is treated as code 0 and so maps to string. Any override of
		// 0 or more replaces the column's own code. Codes 0 to 5, 13, 14, 17 and 18 map to string;
		// 6, 7 and 19 to integer; 8 to 11 to number; 12 to boolean; and any other code to object.
		MboValueInfo mboValueInfo = colInfo.getMboValueInfo();

		int maxType = mboValueInfo == null ? 0 : mboValueInfo.getTypeAsInt();
		
		maxType = overRideType > -1 ? overRideType : maxType ;
		
		String irSchemaType = "MXStringType";

		switch (maxType) {
		
		    case 0:
		    	
		    case 1:
		    	
			case 2:

			case 3:
				
			case 4:

			case 5:

			case 13:

			case 14:

			case 17:

			case 18:

				irSchemaType = JSCHE_STRING;
				break;

			case 6:

			case 7:

			case 19:

				irSchemaType = JSCHE_INTEGER;
				break;

			case 8:

			case 9:

			case 10:

			case 11:

				irSchemaType = JSCHE_NUMBER;
				break;

			case 12:

				irSchemaType = JSCHE_BOOLEAN;
				break;

			default:
				irSchemaType = JSCHE_OBJECT;
				break;
		}
		return irSchemaType;
	}
	
	private String getJSONSchemaType(MboValueInfo mboValueInfo, int overRideType) {

		// Uses the same code table as the column overload. The two must stay in step, because
		// literal, relation and attachment properties are typed by both.
		int maxType = mboValueInfo == null ? 0 : mboValueInfo.getTypeAsInt();
		
		maxType = overRideType > -1 ? overRideType : maxType ;
		
		String irSchemaType = "MXStringType";

		switch (maxType) {
		
		    case 0:
		    	
		    case 1:
		    	
			case 2:

			case 3:
				
			case 4:

			case 5:

			case 13:

			case 14:

			case 17:

			case 18:

				irSchemaType = JSCHE_STRING;
				break;

			case 6:

			case 7:

			case 19:

				irSchemaType = JSCHE_INTEGER;
				break;

			case 8:

			case 9:

			case 10:

			case 11:

				irSchemaType = JSCHE_NUMBER;
				break;

			case 12:

				irSchemaType = JSCHE_BOOLEAN;
				break;

			default:
				irSchemaType = JSCHE_OBJECT;
				break;
		}
		return irSchemaType;
	}

	private void setNativeInfo(JSONProperty jsonprop,IfaceColumnInfo colInfo){
		// Scale is recorded only for codes 8 to 11, the same codes that map to number.
		int maxType = colInfo.getMboValueInfo().getTypeAsInt();

		if (maxType == 9
				|| maxType == 8
				|| maxType == 10
				|| maxType == 11) {
			jsonprop.setScale(colInfo.getMboValueInfo().getScale());
		}
	}
	
	private void setNativeInfo(JSONProperty jsonprop, MboValueInfo mvi) {
		// Same scale rule as the column overload, applied to attributes reached through relations.
		int maxType = mvi.getTypeAsInt();

		if (maxType == 9 || maxType == 8 || maxType == 10
				|| maxType == 11) {
			jsonprop.setScale(mvi.getScale());
		}
	}
	
	
	private String getURIForMaxType(String maxTypeS){
		// DURATION, DATE, TIME and BLOB map to the Jena XSD datatype URIs. Any other name is
		// appended in lower case to a fixed namespace.
		if(maxTypeS.equals("DURATION"))
			return XSDDatatype.XSDduration.getURI();
		else if(maxTypeS.equals("DATE"))
			return XSDDatatype.XSDdate.getURI();
		else if(maxTypeS.equals("TIME"))
			return XSDDatatype.XSDtime.getURI();
		else if(maxTypeS.equals("BLOB"))
			return XSDDatatype.XSDbase64Binary.getURI();
		
		return "http://jazz.net/ns/ism/datatypes/smarter_physical_infrastructure#" + maxTypeS.toLowerCase();
	}
	
	/**
	 * Picks the attachment shape from the path suffix. The container lists member resources, the
	 * member points to its meta description, the meta lists document columns plus size and format,
	 * and the format has only a label. Any other doclinks path gets an empty object schema.
	 * Because jsonSchemaURI already ends in the lower-case path, a container at ".../doclinks"
	 * refers to ".../doclinks/attachment".
	 */
	private JSONSchema generateAttachmentSchema(
			OslcResourceDetailInfo resourceDetailInfo, String propValueName,
			String propNS) throws MXException, RemoteException {
		JSONSchema jsonschema = new JSONSchema("04",orderNeeded,sortAsc).type(JSCHE_OBJECT);
		
		if (isAttachmentContainer()) {
			jsonschema.setTermSubType(propValueName);
			createAttachmentResourceProperty(
					"http://open-services.net/ns/core#Zero-or-many", "member",
					jsonschema, "http://open-services.net/ns/core#Resource",
					jsonSchemaURI + "/attachment", null, null,
					"http://open-services.net/ns/core#Reference");
		} else if (isAttachmentMember()) {
			jsonschema.setTermSubType("Attachment");
			createAttachmentResourceProperty(
					"http://open-services.net/ns/core#Zero-or-many", "describedBy",
					jsonschema, "http://open-services.net/ns/core#Resource",
					jsonSchemaURI
							+ "/meta", null, null,
					"http://open-services.net/ns/core#Reference");
		} else if (isAttachmentMemberMeta()) {
			jsonschema.setTermSubType("http://open-services.net/ns/cm#AttachmentDescriptor");
			createAttachmentLiteralProperty(false, "attachmentSize", jsonschema, JSCHE_INTEGER, null, null, 0, null);
			createAttachmentResourceProperty(
					"http://open-services.net/ns/core#Zero-or-one",
					"format",
					jsonschema,
					"http://open-services.net/ns/core#Resource",
					jsonSchemaURI
							+ "/format", null, null,
					"http://open-services.net/ns/core#Reference");

			Map<QName, IfaceColumnInfo> map = resourceDetailInfo
					.getOslcColumns();
			Set<Map.Entry<QName, IfaceColumnInfo>> entrySet = map.entrySet();
			// documentdata is never listed. Known document columns are renamed to fixed names, and
			// of those only doctype, doclinksid and urltype are required. Other columns follow the
			// property mapping, just as regular columns do.
			for (Map.Entry<QName, IfaceColumnInfo> colEntry : entrySet) {
				if (colEntry.getValue().getName().equalsIgnoreCase("documentdata"))
					continue;
				if (colEntry.getValue().getName().equalsIgnoreCase("createdate"))
					createAttachmentLiteralProperty(false, "created", jsonschema, null, null,
							null, colEntry.getValue().getMboValueInfo().getLength(),colEntry.getValue());
				else if (colEntry.getValue().getName().equalsIgnoreCase("doctype"))
					createAttachmentLiteralProperty(true, "docType", jsonschema, null, null,
							null, colEntry.getValue().getMboValueInfo().getLength(),colEntry.getValue());
				else if (colEntry.getValue().getName().equalsIgnoreCase("doclinksid"))
					createAttachmentLiteralProperty(true, "identifier", jsonschema, null, null,
							null, colEntry.getValue().getMboValueInfo().getLength(),colEntry.getValue());
				else if (colEntry.getValue().getName().equalsIgnoreCase("changedate"))
					createAttachmentLiteralProperty(false, "modified", jsonschema, null, null,
							null, colEntry.getValue().getMboValueInfo().getLength(),colEntry.getValue());
				else if (colEntry.getValue().getName().equalsIgnoreCase("urltype"))
					createAttachmentLiteralProperty(true, "urlType", jsonschema, null, null,
							null, colEntry.getValue().getMboValueInfo().getLength(),colEntry.getValue());
				else if (colEntry.getValue().getName().equalsIgnoreCase("document"))
					createAttachmentLiteralProperty(false, "title", jsonschema, null, null,
							null, colEntry.getValue().getMboValueInfo().getLength(),colEntry.getValue());
				else if (colEntry.getValue().getName().equalsIgnoreCase("description"))
					createAttachmentLiteralProperty(false, "description", jsonschema, null,
							null, null, colEntry.getValue().getMboValueInfo().getLength(),colEntry.getValue());
				else if (colEntry.getValue().getName().equalsIgnoreCase("urlname"))
					createAttachmentLiteralProperty(false, "contentLocation", jsonschema, null,
							null, null, colEntry.getValue().getMboValueInfo().getLength(),colEntry.getValue());
				else {
					OslcPropertyMapInfo propMapInfo = resourceDetailInfo
							.getOslcPropertyMapInfo(colEntry.getValue().getName());
					boolean occurs = false;
					if (propMapInfo != null) {
						occurs = propMapInfo.isRequired();
					} else {
						occurs = colEntry.getValue().isRequired();
					}
					String propName = propMapInfo == null
							|| propMapInfo.getPropName() == null ? colEntry
							.getValue().getName().toLowerCase() : propMapInfo
							.getPropName();
					String propNs = propMapInfo == null
							|| propMapInfo.getPropNs() == null ? defaultNs : propMapInfo
							.getPropNs();
					String valueTypeURI = getJSONSchemaType(colEntry.getValue(),propMapInfo == null ? -1 : propMapInfo.getOverrideType());
					
					//Hide attributes of subpro relationship.
					if (resourceInfo.getOslcDomainInfo() != null && (resourceInfo.getOslcDomainInfo().getProviderObjName() != null)) {
						if (resourceInfo.getOslcSpAttr() != null && 
								resourceInfo.getOslcSpAttr().equalsIgnoreCase(colEntry.getValue().getName())) {
							continue;
						}
					}
					
					boolean resourceRef = propMapInfo == null ? false
							: propMapInfo.isResourceRef();
					// Resource references here are single-valued, Exactly-one when required and
					// Zero-or-one otherwise. They get the column's schema type, not an array.
					if (resourceRef) {
						String occursURI;
					    if (occurs){
					    	occursURI = "http://open-services.net/ns/core#Exactly-one";
					    	
					    }
					    else{
					    	occursURI = "http://open-services.net/ns/core#Zero-or-one";
					    }
						createAttachmentResourceProperty(occursURI, propName,
								jsonschema, valueTypeURI, null, null, null,
								"http://open-services.net/ns/core#Reference");
					}

					else
						createAttachmentLiteralProperty(occurs, propName, jsonschema, null, null,
								null, colEntry.getValue().getMboValueInfo().getLength(),colEntry.getValue());
				}
			}
		} else if (isAttachmentMemberMetaFormat()) {
			// The format schema has one optional string property.
			createAttachmentLiteralProperty(false, "label", jsonschema, JSCHE_STRING, null, null, 100, null);
	
		}

		return jsonschema;
	}
	
	/**
	 * Adds the object's key attribute names in lower case, read from MicUtil's key array for the
	 * detail's object.
	 */
	public void addPrimaryKeys(JSONSchema jsonSchema, MosDetailInfo mosDetailInfo) throws RemoteException, MXException {
		String os = mosDetailInfo.getObjectName();
		String[] pks = MicUtil.getKeyArray(os);
		for (String pk : pks) {
			jsonSchema.addPrimaryKey(pk.toLowerCase());
		}	
	}
	
	// Utility method to extract the user specified title for a given osname and attribute name
	private String getOverrideTitle(String attrName) throws MXException
	{
		// Without a template there is no override, so callers keep the title they already have.
		// The cache lookup key is the structure, the template, the lower-case attribute path and
		// the user.
		if (oslcRequest.getQueryTemplate() == null)
			return "";
		
		return QueryTemplateAttrTitleCache.getInstance().getTitleForOSTemplateAttr(osName, oslcRequest.getQueryTemplate() , attrName, oslcRequest.getUserInfo());
	}

	/**
	 * Loads descriptions only while mapDesc is empty, so a nested generator sharing the map does
	 * not reload them. The structure's own description is always stored. Per-detail descriptions
	 * are read only when schemadesc starts with "1", keyed by hierarchy path, and the root row is
	 * skipped so the structure description is kept.
	 */
	public void loadOSDetailDescriptions() throws RemoteException,
			MXException {
		if (mapDesc.size() < 1) {
			
			// The leading "=" makes the intobjectname query look for an exact match instead of a
			// pattern match.
			String qbe = "="+osName;
			String osDescription = OslcOSDescriptionCache.getInstance().getDescForOS(osName.toUpperCase(), oslcRequest.getUserInfo());
			mapDesc.put(objectName, osDescription);	
			
			String schemadesc = oslcRequest.getQueryParam("schemadesc");
			if(schemadesc!=null && schemadesc.startsWith("1")){
				MboSetRemote osSet = MXServer.getMXServer().getMboSet("maxintobject", oslcRequest.getUserInfo());	
				osSet.setQbe("intobjectname",qbe);
				MboRemote os = osSet.moveFirst();
				MboSetRemote  mboSet = os.getMboSet("MAXINTOBJDETAIL");
				MboRemote mbo = mboSet.moveFirst();
				while (mbo != null) {
					if (!mbo.getString("hierarchypath").equals(objectName))
						mapDesc.put(mbo.getString("hierarchypath"), mbo.getString("description"));
					mbo = mboSet.moveNext();
				}
				mboSet.close();
				osSet.close();
			}
		}
	}

	public Map<String, String> getMapDesc() {
		return mapDesc;
	}
	
	/**
	 * Assigns the caller's map itself, not a copy, so descriptions loaded by either generator are
	 * visible to both.
	 */
	public void setMapDesc(Map<String, String> mapDesc) {
		this.mapDesc = mapDesc;
	}
		
}
