package org.bratenex.util.datastructures.sssp;

import java.util.Vector;

import org.bratenex.util.datastructures.Graph;
import org.bratenex.util.datastructures.GraphNode;
import org.bratenex.util.datastructures.IEdgeLengthMeasurer;
import org.bratenex.util.datastructures.Path;

/**
 * An interface for the Single Source Shortest Path problem.
 */
public interface ISSSPAlgorithm {
    
    /**
     * Calculates the shortest path between two nodes in a graph.
     * 
     * @param graph The graph.
     * @param startNode The start node.
     * @param endNode The end node.
     * @param measurer Allows to get the edge length.
     * @param <N> The node type.
     * @param <E> The edge type.
     * @return A list of shortest paths.
     */
    <N, E> Vector<Path<N, E>> getShortestPaths(final Graph<N, E> graph,
            final GraphNode<N, E> startNode, final GraphNode<N, E> endNode,
            final IEdgeLengthMeasurer<N, E> measurer);
}
