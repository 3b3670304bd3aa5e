/*
 * Tests the graph classes through string-named nodes with Double edge lengths. It covers
 * single-pair shortest paths from Dijkstra, all-pairs distances and paths from FloydWarshall, and
 * editing Path objects. Each test starts with a fresh graph, since JUnit creates a new instance
 * per test method.
 */
package org.bratenex.util.datastructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.bratenex.util.datastructures.assp.ASSPPResult;
import org.bratenex.util.datastructures.assp.FloydWarshall;
import org.bratenex.util.datastructures.sssp.Dijkstra;
import org.junit.Test;

public class GraphTest {

	private static final IEdgeLengthMeasurer<String, Double> MEASURER = new IEdgeLengthMeasurer<String, Double>() {
		public double getEdgeLength(final GraphEdge<String, Double> edge) {
			return edge.getData();
		}
	};

	private Graph<String, Double> graph = new Graph<String, Double>();

	/**
	 * Get-or-create by name with a linear scan. Calling it inside an assertion never duplicates a
	 * node, and edges can name nodes not yet added.
	 */
	private GraphNode<String, Double> node(final String name) {
		for (GraphNode<String, Double> node : graph.getNodes()) {
			if (node.getData().equals(name)) {
				return node;
			}
		}
		return graph.addNode(name);
	}

	private GraphEdge<String, Double> edge(final String start, final String end, final double length) {
		return graph.addEdge(node(start), node(end), length);
	}

	/**
	 * Compares tied paths as a set of strings, since their order isn't part of what is checked.
	 */
	private HashSet<String> strings(final Vector<Path<String, Double>> paths) {
		HashSet<String> result = new HashSet<String>();
		for (Path<String, Double> path : paths) {
			result.add(path.toString());
		}
		return result;
	}

	@Test
	public void dijkstraFindsTheShortestPathOrNone() {
		edge("s", "a", 1);
		edge("s", "b", 1);
		edge("a", "c", 1);
		edge("b", "d", 1);
		// Worked lengths: s, b, d costs 1 + 1 = 2 while s, a, c, d costs 1 + 1 + 5 = 7, so only
		// the first path is returned. x has no edges and gives an empty Vector.
		edge("c", "d", 5);
		node("x");
		Vector<Path<String, Double>> paths = new Dijkstra().getShortestPaths(graph, node("s"), node("d"), MEASURER);
		assertEquals("[s -> b -> d]", paths.toString());
		assertTrue(new Dijkstra().getShortestPaths(graph, node("s"), node("x"), MEASURER).isEmpty());
	}

	@Test(timeout = 10000)
	public void dijkstraMovesANodeInTheHeapWhenItsDistanceDrops() {
		// x and b are added before a and t, so the graph's node order differs from the order the
		// search reaches them; b gets its distance 9 + 7 = 16 only once a is reached. The timeout
		// fails the test instead of letting a looping search hang the run.
		node("s");
		node("x");
		node("b");
		edge("s", "a", 9);
		edge("a", "b", 7);
		edge("b", "t", 1);
		assertEquals("[s -> a -> b -> t]",
				new Dijkstra().getShortestPaths(graph, node("s"), node("t"), MEASURER).toString());
	}

	@Test
	public void floydWarshallGivesDistancesAndShortestPaths() {
		edge("s", "a", 1);
		edge("s", "b", 1);
		edge("a", "t", 1);
		edge("b", "t", 1);
		// The edge back from t to s makes a reach b as a, t, s, b at 1 + 1 + 1 = 3, while s to t
		// ties at 2 through a and through b.
		edge("t", "s", 1);
		ASSPPResult<String, Double> result = new FloydWarshall<String, Double>().getShortestPaths(graph, MEASURER);
		assertEquals(2.0, result.getDistance(node("s"), node("t")), 0);
		assertEquals(3.0, result.getDistance(node("a"), node("b")), 0);
		assertEquals(0.0, result.getDistance(node("a"), node("a")), 0);
		assertEquals(new HashSet<String>(Arrays.asList("s -> a -> t", "s -> b -> t")),
				strings(result.getAllShortestPaths(node("s"), node("t"))));
		assertEquals("[a -> t -> s -> b]", result.getAllShortestPaths(node("a"), node("b")).toString());
		assertTrue(strings(result.getAllShortestPaths(node("s"), node("t")))
				.contains(result.getOneShortestPath(node("s"), node("t")).toString()));
		assertEquals("a -> t -> s -> b", result.getOneShortestPath(node("a"), node("b")).toString());
	}

	@Test
	public void floydWarshallGivesNoPathForAnUnreachablePair() {
		node("s");
		edge("a", "b", 1);
		edge("b", "a", 1);
		ASSPPResult<String, Double> result = new FloydWarshall<String, Double>().getShortestPaths(graph, MEASURER);
		// An unreachable pair has distance Double.MAX_VALUE, no paths in the list and null as its
		// one path.
		assertEquals(Double.MAX_VALUE, result.getDistance(node("s"), node("a")), 0);
		assertTrue(result.getAllShortestPaths(node("s"), node("a")).isEmpty());
		assertNull(result.getOneShortestPath(node("s"), node("a")));
		assertEquals("b -> a", result.getOneShortestPath(node("b"), node("a")).toString());
	}

	@Test
	public void pathWalksItsNodesAndChangesAtBothEnds() {
		Path<String, Double> path = new Path<String, Double>(edge("A", "B", 1));
		path.append(edge("B", "C", 1));
		Iterator<GraphNode<String, Double>> nodes = path.getNodeIterator();
		assertEquals("A", nodes.next().getData());
		assertEquals("B", nodes.next().getData());
		assertEquals("C", nodes.next().getData());
		assertFalse(nodes.hasNext());
		assertEquals("A -> B -> C", path.toString());
		assertEquals(3, path.getNumberOfNodesOnPath());

		// The clone is equal and has the same hash, but removing its first node leaves the
		// original as it was.
		Path<String, Double> clone = path.clone();
		assertEquals(path, clone);
		assertEquals(path.hashCode(), clone.hashCode());
		clone.removeFirstElement();
		assertEquals("B -> C", clone.toString());
		assertFalse(path.equals(clone));
		path.removeLastElement();
		assertEquals("A -> B", path.toString());
		path.append(clone);
		assertEquals("A -> B -> C", path.toString());
	}
}
