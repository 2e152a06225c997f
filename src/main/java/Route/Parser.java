/*
 * Contract for objects that build and return a Route via parse().
 */
package Route;

public interface Parser {
    public Route parse();
}
