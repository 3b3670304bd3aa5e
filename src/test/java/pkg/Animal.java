package pkg;

/**
 * Fixture class that the tests read with ASM.
 */
public class Animal {

    public String speak() {
        return "...";
    }
}
