/* Stand-in for the host server's contract of a service that owns business objects. */
package psdi.mbo;

public interface MboServerInterface {
	String getName();
}
