/* Stand-in for the outside OSLC toolkit's constants. */
package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

public interface Constants {
	/** The namespace of the server's own properties: the structures' columns and the "rel." selections. */
	Resource SPI_NS = ResourceFactory.createResource("urn:oslc:spi#");
}
