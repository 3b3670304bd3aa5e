package pkg;

/**
 * Fixture class that the tests read with ASM.
 */
public class Cat extends Animal {

    public String speak() {
        return "Meow";
    }

    public int run(final int steps) {
        return steps * 2;
    }
}
