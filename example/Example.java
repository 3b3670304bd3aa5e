/*
 * Loads the classes found on the class path given as the first argument, builds their superclass
 * hierarchy and prints it depth first from each root, listing each class's methods. It then builds
 * a four-node directed graph with Double edge lengths and prints a shortest path from home to work
 * twice. Dijkstra computes it for that one pair, and FloydWarshall computes all pairs before one
 * path is picked. Both read lengths through the same measurer, so they see the same weights.
 */
import java.util.Iterator;

import org.bratenex.util.asm.MethodIdentifier;
import org.bratenex.util.asm.hierarchy.ClassHierarchyTree;
import org.bratenex.util.asm.hierarchy.ClassHierarchyTreeBuilder;
import org.bratenex.util.asm.hierarchy.ClassHierarchyTreeNode;
import org.bratenex.util.datastructures.Graph;
import org.bratenex.util.datastructures.GraphEdge;
import org.bratenex.util.datastructures.GraphNode;
import org.bratenex.util.datastructures.IEdgeLengthMeasurer;
import org.bratenex.util.datastructures.assp.FloydWarshall;
import org.bratenex.util.datastructures.sssp.Dijkstra;
import org.bratenex.util.source.ClassPathClassFileSource;

/**
 * Prints the class hierarchy of a class directory or jar, then finds a shortest path in a small
 * graph with Dijkstra and with FloydWarshall.
 */
public class Example {

    public static void main(final String[] args) throws Exception {
        // args[0] is read without a check, so running with no argument fails with
        // ArrayIndexOutOfBoundsException before anything prints.
        ClassHierarchyTree tree =
            new ClassHierarchyTreeBuilder(new ClassPathClassFileSource(args[0])).buildHierarchyTree();
        // A hierarchy may have several roots, and each one is printed as its own tree with no
        // indentation.
        Iterator<ClassHierarchyTreeNode> roots = tree.getRootNodeIterator();
        while (roots.hasNext()) {
            print(roots.next(), "");
        }

        Graph<String, Double> graph = new Graph<String, Double>();
        GraphNode<String, Double> home = graph.addNode("home");
        GraphNode<String, Double> park = graph.addNode("park");
        GraphNode<String, Double> shop = graph.addNode("shop");
        GraphNode<String, Double> work = graph.addNode("work");
        // Worked lengths: home, park, work costs 2 + 2 = 4 and home, shop, work costs 1 + 5 = 6.
        // The shortest path therefore goes through park, even though the edge to shop is the
        // cheapest first step.
        graph.addEdge(home, park, 2.0);
        graph.addEdge(park, work, 2.0);
        graph.addEdge(home, shop, 1.0);
        graph.addEdge(shop, work, 5.0);
        // Unboxes the Double edge data as the length, so an edge added with null data would throw
        // NullPointerException here.
        IEdgeLengthMeasurer<String, Double> measurer = new IEdgeLengthMeasurer<String, Double>() {
            public double getEdgeLength(final GraphEdge<String, Double> edge) {
                return edge.getData();
            }
        };
        // Dijkstra answers only this start and end pair and returns a Vector of paths, which
        // prints in brackets. FloydWarshall computes every pair first and is then asked for a
        // single path.
        System.out.println("Dijkstra:       "
            + new Dijkstra().getShortestPaths(graph, home, work, measurer));
        System.out.println("Floyd-Warshall: "
            + new FloydWarshall<String, Double>().getShortestPaths(graph, measurer)
                .getOneShortestPath(home, work));
    }

    /**
     * Prints depth first: the class name, then each method as name plus signature (e.g. run(I)I)
     * indented two more spaces, then each child four spaces deeper than its parent.
     */
    private static void print(final ClassHierarchyTreeNode node, final String indent) {
        System.out.println(indent + node.getClassName());
        for (MethodIdentifier method : node.getMethods()) {
            System.out.println(indent + "  - " + method.getMethodName() + method.getSignature());
        }
        Iterator<ClassHierarchyTreeNode> children = node.getChildIterator();
        while (children.hasNext()) {
            print(children.next(), indent + "    ");
        }
    }
}
