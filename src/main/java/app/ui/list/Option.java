/*
 * Pairs a display name with the value stored when the option is chosen.
 */
package app.ui.list;

final class Option {
    public String name;
    public Object value;

    public Option(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
