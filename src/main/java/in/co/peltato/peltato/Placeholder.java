/*
 * Declares an empty public final class with no members or behaviour.
 */
package in.co.peltato.peltato;

public final class Placeholder{
}
