/*
 * Drives OslcJsonSchemaGenerator with an OslcRequest built from the system user and a raw, still
 * percent-encoded query string, names a structure and an optional child path, and checks the JSON
 * schema by walking it key by key. Every test starts MXServer on its own in-memory H2 database
 * loaded from the SQL script and shuts it down afterwards, clearing the system properties
 * involved. Titles, remarks, rule text and defaults expected below come from that script's rows.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.oslc.JSONSchema;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The schema generator as the REST layer calls it, on the structures of oslc-schema-test.sql. */
public class OslcJsonSchemaGeneratorTest {
	/**
	 * Base of every expected $ref; the generator appends the lowercase structure name and any
	 * child path, as in myasset/assetmeter.
	 */
	private static final String URL = "http://localhost:9080/oslc/jsonschemas/";
	private static final String OSLC = "http://open-services.net/ns/core#";
	/**
	 * Static so it keeps counting across tests, since JUnit makes a new instance of the class for
	 * each test method.
	 */
	private static int databases = 0;

	private MXServer server;

	@Before
	public void start() {
		// Each test gets a new name, oslcschema1, oslcschema2 and so on; DB_CLOSE_DELAY=-1 keeps
		// an H2 in-memory database alive after its connections close, so a reused name would hand
		// one test the rows another left.
		System.setProperty("mxe.db.url", "jdbc:h2:mem:oslcschema" + (++databases) + ";DB_CLOSE_DELAY=-1");
		System.setProperty("mxe.db.data", getClass().getResource("/oslc-schema-test.sql").getPath());
		// Both properties are set first so that the server obtained here starts on this test's
		// database.
		server = MXServer.getMXServer();
	}

	@After
	public void stop() {
		if (server != null)
			server.shutdown();
		System.clearProperty("mxe.db.url");
		System.clearProperty("mxe.db.data");
		// Cleared after every test because hiddenAttributesShownWithTheSetting sets it; left set,
		// later schemas would list hidden attributes and the check on secret would fail.
		System.clearProperty("mxe.oslc.showhiddeninschema");
	}

	/**
	 * A null path asks for the root schema; the query goes in undecoded, which is why tests write
	 * %2B and %22 for plus and quote.
	 */
	private OslcJsonSchemaGenerator generator(String os, String path, String query) throws Exception {
		return new OslcJsonSchemaGenerator(new OslcRequest(server.getSystemUserInfo(), query), os, path);
	}

	private JSONObject schema(String os, String path, String query) throws Exception {
		return generator(os, path, query).getRepresentationAsJSON();
	}

	/**
	 * A missing key in the middle of the path throws NullPointerException on the next step; only
	 * the last key may come back null.
	 */
	private static JSONObject get(JSONObject o, String... keys) {
		for (String key : keys)
			o = (JSONObject) o.get(key);
		return o;
	}

	/**
	 * Keys of the properties object in its iteration order, which propertiesSortedByTitleUpOrDown
	 * compares exactly.
	 */
	private static List<String> names(JSONObject schema) {
		return new ArrayList<String>(get(schema, "properties").keySet());
	}

	@Test
	public void structureSchema() throws Exception {
		JSONObject s = schema("MYASSET", null, null);
		// The title is the object name, ASSET, while the $ref is built from the structure name.
		assertEquals("ASSET", s.get("title"));
		assertEquals("Assets and their meters", s.get("description"));
		assertEquals(URL + "myasset", s.get("$ref"));
		assertEquals(Arrays.asList("assetnum"), s.get("pk"));
		assertTrue(names(s).containsAll(Arrays.asList("href", "localref", "_rowstamp", "_imagelibref", "_id")));
		JSONObject d = get(s, "properties", "description");
		assertEquals("string", d.get("type"));
		assertEquals(100, d.get("maxLength"));
		assertEquals("ALN", d.get("subType"));
		assertEquals("Asset description", d.get("title"));
		assertEquals("What the asset is", d.get("remarks"));
		assertTrue(((List<?>) s.get("required")).containsAll(Arrays.asList("assetnum", "prio")));
		assertFalse("hidden", names(s).contains("secret"));
		assertEquals("array", get(s, "properties", "assetmeter").get("type"));
		assertEquals(URL + "myasset/assetmeter", get(s, "properties", "assetmeter", "items", "subSchema").get("$ref"));
		assertEquals(URL + "myloc", get(s, "properties", "location", "items", "subSchema").get("$ref"));
		List<?> rules = (List<?>) s.get("rules");
		assertEquals(1, rules.size());
		assertEquals("PRICECHECK", ((JSONObject) rules.get(0)).get("rulename"));
		assertEquals("if price < 0: fail()", ((JSONObject) rules.get(0)).get("rulelogic"));
		// Rules belong to a structure: MYASSETX lists only ENDCHECK, MYASSET only PRICECHECK.
		List<?> otherRules = (List<?>) schema("MYASSETX", null, null).get("rules");
		assertEquals(1, otherRules.size());
		assertEquals("ENDCHECK", ((JSONObject) otherRules.get(0)).get("rulename"));
		// The serialized UTF-8 bytes are checked too, so the rules must reach the representation
		// and not only the JSON object.
		String bytes = new String(generator("MYASSET", null, null).getRepresentation().getResourceData(), StandardCharsets.UTF_8);
		assertTrue(bytes, bytes.contains("\"rules\":[{\"rulename\":\"PRICECHECK\""));
	}

	@Test
	public void childPathSchema() throws Exception {
		JSONObject s = schema("MYASSET", "MYASSET/ASSETMETER", null);
		assertEquals("ASSET/ASSETMETER", s.get("title"));
		assertEquals(URL + "myasset/assetmeter", s.get("$ref"));
		// A child's key is the parent key followed by its own, assetnum then metername; a child
		// schema carries no rules.
		assertEquals(Arrays.asList("assetnum", "metername"), s.get("pk"));
		assertEquals("METERS", get(s, "properties", "metername").get("relation"));
		assertFalse("excluded", names(s).contains("assetmeterid"));
		assertNull(s.get("rules"));
	}

	@Test
	public void attachmentSchemas() throws Exception {
		JSONObject c = schema("MYASSET", "MYASSET/DOCLINKS", null);
		assertEquals("DOCLINKS", c.get("subType"));
		assertEquals(URL + "myasset/doclinks/attachment", get(c, "properties", "member", "items", "subSchema").get("$ref"));
		JSONObject m = schema("MYASSET", "MYASSET/DOCLINKS/ATTACHMENT", null);
		assertEquals("Attachment", m.get("subType"));
		assertEquals(URL + "myasset/doclinks/attachment/meta", get(m, "properties", "describedBy", "items", "subSchema").get("$ref"));
		JSONObject meta = schema("MYASSET", "MYASSET/DOCLINKS/ATTACHMENT/META", null);
		assertEquals(16, get(meta, "properties", "docType").get("maxLength"));
		assertEquals(8, get(meta, "properties", "urlType").get("maxLength"));
		// Compared as sets so order does not matter; the size check then rules out a duplicate the
		// set would hide.
		assertEquals(new HashSet<Object>(Arrays.asList("identifier", "docType", "urlType")), new HashSet<Object>((List<?>) meta.get("required")));
		assertEquals(3, ((List<?>) meta.get("required")).size());
		assertTrue(names(meta).containsAll(Arrays.asList("attachmentSize", "created", "modified", "title", "contentLocation")));
		assertEquals(1, get(meta, "properties", "format").get("maxItems"));
		assertEquals(Arrays.asList("label"), names(schema("MYASSET", "MYASSET/DOCLINKS/ATTACHMENT/META/FORMAT", null)));
	}

	@Test
	public void selectionWithChildAndExtendedAttributes() throws Exception {
		// -- gives an alias, braces limit a child to the listed attributes, a dotted name selects
		// through a relation, and the exp. and maxvar. names yield a non-persistent total and a
		// string limit.
		JSONObject s = schema("MYASSET", null, "oslc.select=assetnum--num,assetmeter{metername},rel.meters{lastreading},"
				+ "loc.description,loc.parent--parentloc,exp.total,maxvar.limit");
		List<String> names = names(s);
		assertTrue(names.contains("num"));
		// An aliased attribute appears only under its alias, and description is absent because
		// nothing selects it on the root.
		assertFalse(names.contains("assetnum") || names.contains("description"));
		JSONObject meter = get(s, "properties", "assetmeter", "items");
		assertEquals("ASSET/ASSETMETER", meter.get("title"));
		assertTrue(names(meter).contains("metername"));
		// lastreading was selected under rel.meters, not in the child's braces, so the child
		// leaves it out while meters lists it.
		assertFalse(names(meter).contains("lastreading"));
		JSONObject rel = get(s, "properties", "meters");
		assertEquals("array", rel.get("type"));
		assertEquals("MULTIPLE", rel.get("cardinality"));
		assertEquals(Arrays.asList("lastreading"), names(get(rel, "items")));
		assertEquals(Arrays.asList("description"), names(get(s, "properties", "loc", "items")));
		assertEquals("PARENT", get(s, "properties", "parentloc").get("title"));
		assertEquals(false, get(s, "properties", "total").get("persistent"));
		assertEquals("string", get(s, "properties", "limit").get("type"));
		// A dotted name inside braces reaches through a relation of the child: owner.description
		// gives owner with description alone, and metername drops out because it is not named.
		JSONObject dotted = get(schema("MYASSET", null, "oslc.select=assetnum,assetmeter{owner.description}"), "properties", "assetmeter", "items");
		assertEquals("ASSET/ASSETMETER", dotted.get("title"));
		assertFalse(names(dotted).contains("metername"));
		assertEquals(Arrays.asList("description"), names(get(dotted, "properties", "owner", "items")));
	}

	@Test
	public void templateSetsSelectionAndTitles() throws Exception {
		// The template chooses the attributes and overrides titles at the root and in loc and
		// assetmeter, while the attribute's own remarks stay.
		JSONObject s = schema("MYASSET", null, "querytemplate=basic");
		assertTrue(names(s).containsAll(Arrays.asList("assetnum", "description", "loc")));
		assertFalse(names(s).contains("price"));
		assertEquals("Summary", get(s, "properties", "description").get("title"));
		assertEquals("list flag kept under a template title", false, get(s, "properties", "description").get("hasList"));
		assertEquals("What the asset is", get(s, "properties", "description").get("remarks"));
		assertEquals("Where", get(s, "properties", "loc", "items", "properties", "description").get("title"));
		assertEquals("Meter", get(s, "properties", "assetmeter", "items", "properties", "metername").get("title"));
	}

	@Test
	public void enumInternalValuesRelationsAndDescriptions() throws Exception {
		// The four flags add enum values, status_description and status_maxvalue, a relations
		// block and child descriptions; the plain request below shows enum, status_maxvalue and
		// relations absent without them.
		JSONObject s = schema("MYASSET", null,
				"oslc.select=status,assetmeter{metername}&addenum=1&internalvalues=1&addrelations=1&schemadesc=1");
		assertEquals(new HashSet<Object>(Arrays.asList("RUNNING", "SCRAPPED")),
				new HashSet<Object>((List<?>) get(s, "properties", "status").get("enum")));
		assertTrue(names(s).containsAll(Arrays.asList("status_description", "status_maxvalue")));
		JSONObject meters = (JSONObject) ((List<?>) get(s, "relations", "ASSETMETER").get("relations")).get(0);
		assertEquals("METERS", meters.get("name"));
		assertEquals("assetnum = :assetnum", meters.get("whereclause"));
		assertEquals("Meters of the asset", get(s, "properties", "assetmeter", "items").get("description"));
		JSONObject plain = schema("MYASSET", null, "oslc.select=status");
		assertNull(get(plain, "properties", "status").get("enum"));
		assertFalse(names(plain).contains("status_maxvalue"));
		assertNull(plain.get("relations"));
	}

	@Test
	public void hiddenAttributesShownWithTheSetting() throws Exception {
		System.setProperty("mxe.oslc.showhiddeninschema", "1");
		assertTrue(names(schema("MYASSET", null, null)).contains("secret"));
	}

	@Test
	public void propertiesSortedByTitleUpOrDown() throws Exception {
		// The order goes by title, not name: description comes before assetmeter; the system,
		// child and reference properties appear besides the three selected attributes.
		List<String> up = Arrays.asList("_id", "_imagelibref", "_rowstamp", "description", "assetmeter", "assetnum", "doclinks",
				"href", "localref", "price", "warranty");
		// %2B is an encoded plus; a literal plus would decode to a space.
		assertEquals(up, names(schema("MYASSET", null, "oslc.select=assetnum,description,price&oslc.orderBy=%2Btitle")));
		List<String> down = new ArrayList<String>(up);
		Collections.reverse(down);
		assertEquals(down, names(schema("MYASSET", null, "oslc.select=assetnum,description,price&oslc.orderBy=-title")));
	}

	@Test
	public void cardinalityToRequiredMinAndMaxItems() throws Exception {
		JSONObject s = schema("MYASSET", null, null);
		JSONObject unique = get(s, "properties", "warranty");
		assertEquals(OSLC + "LocalResource", unique.get("type"));
		assertEquals(1, unique.get("maxItems"));
		JSONObject many = get(s, "properties", "assetmeter");
		assertNull(many.get("maxItems"));
		assertNull(many.get("minItems"));
		// Neither the single reference nor the array child is required, and the array has no item
		// bounds.
		assertFalse(((List<?>) s.get("required")).contains("warranty") || ((List<?>) s.get("required")).contains("assetmeter"));
		OslcJsonSchemaGenerator g = generator("MYASSET", null, null);
		JSONSchema js = new JSONSchema(false, true);
		// Exactly-one gives a required single property with maxItems 1; One-or-many a required
		// array with minItems 1 whose items point at the reference x.
		g.createAttachmentResourceProperty(OSLC + "Exactly-one", "one", js, OSLC + "Resource", null, null, null, null);
		g.createAttachmentResourceProperty(OSLC + "One-or-many", "some", js, OSLC + "Resource", "x", null, null, null);
		JSONObject j = js.toJSON();
		assertEquals(Arrays.asList("one", "some"), j.get("required"));
		assertEquals(1, get(j, "properties", "one").get("maxItems"));
		assertEquals(OSLC + "Resource", get(j, "properties", "one").get("type"));
		assertEquals(1, get(j, "properties", "some").get("minItems"));
		assertEquals("array", get(j, "properties", "some").get("type"));
		assertEquals("x", get(j, "properties", "some", "items", "subSchema").get("$ref"));
	}

	@Test
	public void typeCodesMapToJsonTypes() throws Exception {
		JSONObject p = get(schema("MYASSET", null, null), "properties");
		assertEquals("integer", get(p, "prio").get("type"));
		assertEquals(11, get(p, "prio").get("maxLength"));
		// The bounds come back as Double, so the expected ints are cast; Integer 2147483647 and
		// Double 2147483647.0 would compare unequal.
		assertEquals((double) Integer.MAX_VALUE, get(p, "prio").get("maximum"));
		assertEquals((double) Integer.MIN_VALUE, get(p, "prio").get("minimum"));
		assertEquals("number", get(p, "price").get("type"));
		assertEquals(2, get(p, "price").get("scale"));
		assertEquals(10, get(p, "price").get("maxLength"));
		assertEquals("boolean", get(p, "rotating").get("type"));
		assertEquals("string", get(p, "installdate").get("type"));
		assertEquals("object", get(p, "notes").get("type"));
		assertNull(get(p, "description").get("scale"));
		// The path names the object ASSET rather than the structure MYASSET and still resolves;
		// lastreading reports integer while its subType stays DECIMAL.
		JSONObject reading = get(schema("MYASSET", "ASSET/ASSETMETER", null), "properties", "lastreading");
		assertEquals("override type", "integer", reading.get("type"));
		assertEquals("DECIMAL", reading.get("subType"));
	}

	@Test
	public void booleanDefaultsBecomeTrueOrFalse() throws Exception {
		JSONObject p = get(schema("MYASSET", null, null), "properties");
		// Boolean defaults come out as the strings false and true; other defaults, such as NEW,
		// pass through unchanged.
		assertEquals("false", get(p, "rotating").get("default"));
		assertEquals("true", get(p, "movable").get("default"));
		assertEquals("NEW", get(p, "description").get("default"));
	}

	@Test
	public void searchTermInQuotesMatchesNameOrTitle() throws Exception {
		// %22 decodes to a double quote: the first term is COST in doubled quotes and matches
		// price by title, the second is desc in single quotes and matches description by name.
		List<String> byTitle = names(schema("MYASSET", null, "oslc.searchTerms=%22%22COST%22%22"));
		assertTrue(byTitle.contains("price"));
		assertFalse(byTitle.contains("assetnum") || byTitle.contains("description"));
		List<String> byName = names(schema("MYASSET", null, "oslc.searchTerms=%22desc%22"));
		assertTrue(byName.contains("description"));
		assertFalse(byName.contains("price"));
	}

	@Test
	public void selectionFilterStarsAndAliases() throws Exception {
		// *header takes the root's header attributes, while the braces still limit the child to
		// metername.
		JSONObject header = schema("MYASSET", null, "oslc.select=*header,assetmeter{metername}");
		assertTrue(names(header).containsAll(Arrays.asList("assetnum", "description", "price", "prio")));
		assertFalse(names(get(header, "properties", "assetmeter", "items")).contains("lastreading"));
		JSONObject aliased = schema("MYASSET", null, "oslc.select=prio--p,status");
		assertTrue(names(aliased).containsAll(Arrays.asList("p", "status")));
		assertFalse(names(aliased).contains("prio") || names(aliased).contains("description"));
		assertEquals(Arrays.asList("p"), aliased.get("required"));
		JSONObject all = schema("MYLOC", null, "oslc.select=*");
		assertTrue(names(all).containsAll(Arrays.asList("location", "description", "parent")));
		assertTrue(names(get(all, "properties", "locations", "items")).contains("parent"));
		// An unclosed brace and text after a closing brace both fail as MXApplicationException.
		assertThrows(MXApplicationException.class, () -> schema("MYASSET", null, "oslc.select=assetmeter{metername"));
		assertThrows(MXApplicationException.class, () -> schema("MYASSET", null, "oslc.select=assetmeter{metername}x"));
	}

	@Test
	public void selfReferencingStructureLinksToItself() throws Exception {
		JSONObject s = schema("MYLOC", null, null);
		JSONObject own = get(s, "properties", "locations");
		assertEquals("array", own.get("type"));
		assertEquals("CHILDREN", own.get("relation"));
		assertEquals(URL + "myloc", get(own, "items", "subSchema").get("$ref"));
		assertFalse(names(schema("MYASSET", null, null)).contains("asset"));
	}

	@Test
	public void referenceToAnotherStructureExpandsThatStructure() throws Exception {
		// The location reference leads into another structure, so its item carries that
		// structure's resource, title, description, $ref and pk, with description as its only
		// selected property.
		JSONObject loc = get(schema("MYASSET", null, "oslc.select=assetnum,location,myloc{description}"), "properties", "location", "items");
		assertEquals("MYLOC", loc.get("resource"));
		assertEquals("LOCATIONS", loc.get("title"));
		assertEquals("Location tree", loc.get("description"));
		assertEquals(URL + "myloc", loc.get("$ref"));
		assertEquals(Arrays.asList("location"), loc.get("pk"));
		assertTrue(names(loc).contains("description"));
		assertFalse(names(loc).contains("assetmeter"));
		JSONObject all = get(schema("MYASSET", null, "oslc.select=*"), "properties", "location", "items");
		assertEquals("LOCATIONS", all.get("title"));
		assertTrue(names(all).containsAll(Arrays.asList("location", "parent", "locations")));
	}
}
