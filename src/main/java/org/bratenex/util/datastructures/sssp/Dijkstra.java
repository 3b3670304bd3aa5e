/*
 * Finds a shortest path from a start node to an end node with Dijkstra's method. Tentative
 * distances and predecessors are kept in two maps, and a TreeSet ordered by current distance
 * serves as the priority queue. Each node taken from the queue relaxes its outgoing edges, using
 * lengths supplied by the measurer. Afterwards, the predecessor chain from the end node is walked
 * back to the start and reversed into a Path. The returned vector holds one path, or nothing if
 * the end node was never reached.
 */
package org.bratenex.util.datastructures.sssp;

import java.util.Comparator;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.bratenex.util.datastructures.Graph;
import org.bratenex.util.datastructures.GraphEdge;
import org.bratenex.util.datastructures.GraphNode;
import org.bratenex.util.datastructures.IEdgeLengthMeasurer;
import org.bratenex.util.datastructures.Path;

/**
 * A Dijkstra implementation with <i>O((m + n) log n)</i> running time.
 */
public class Dijkstra implements ISSSPAlgorithm {

    /**
     * {@inheritDoc}
     */
    public <N, E> Vector<Path<N, E>> getShortestPaths(final Graph<N, E> graph,
            final GraphNode<N, E> startNode, final GraphNode<N, E> endNode,
            final IEdgeLengthMeasurer<N, E> measurer) {
        Vector<Path<N, E>> result = new Vector<Path<N, E>>();

        HashMap<GraphNode<N, E>, GraphNode<N, E>> predecessorMap = new HashMap<GraphNode<N, E>, GraphNode<N, E>>(
                graph.getNodes().size());
        HashMap<GraphNode<N, E>,Double> distanceMap = new HashMap<GraphNode<N,E>, Double>(graph.getNodes().size());

        
        // Before the loop, only the start node and its direct successors have entries in
        // distanceMap; getDistance treats every other node as Double.MAX_VALUE.
        distanceMap.put(startNode, 0.0d);
        for (GraphNode<N, E> node : startNode.getSuccessorNodes()) {
            distanceMap.put(node, measurer.getEdgeLength(startNode.getOutgoingEdgeToNode(node)));
            predecessorMap.put(node, startNode);
        }
        
        // Orders nodes at the same distance, so that the heap holds every node.
        final HashMap<GraphNode<N, E>, Integer> indexMap = new HashMap<GraphNode<N, E>, Integer>();
        for (GraphNode<N, E> node : graph.getNodes()) {
            // Gives each node a distinct index in iteration order (0, 1, 2, ...), so unreached
            // nodes that share MAX_VALUE don't compare equal and get merged by the TreeSet.
            indexMap.put(node, indexMap.size());
        }
        SortedSet<GraphNode<N, E>> heap = new TreeSet<GraphNode<N, E>>(new Comparator<GraphNode<N,E>> () {

            public int compare(GraphNode firstNode, GraphNode secondNode) {
                double firstDistance = getDistance(firstNode, distanceMap);
                double secondDistance = getDistance(secondNode, distanceMap);
                if (firstDistance < secondDistance) {
                    return -1;
                } else if (firstDistance > secondDistance) {
                    return 1;
                } else {
                    // Both indices lie between zero and the node count, so this subtraction cannot
                    // overflow.
                    return indexMap.get(firstNode) - indexMap.get(secondNode);
                }
            }
        });
        // Must follow the seeding above, because the TreeSet places each node by the distance it
        // has at insertion time.
        heap.addAll(graph.getNodes());
        
        while (heap.size() > 0) {
            GraphNode<N, E> node = heap.first();
            heap.remove(node);
            for (GraphNode<N, E> successor : node.getSuccessorNodes()) {
                // For a node that is still unreached, MAX_VALUE + 1.0 rounds back to MAX_VALUE, so
                // the test below fails and no relaxation happens.
                double newDistance = getDistance(node, distanceMap) + measurer.getEdgeLength(node.getOutgoingEdgeToNode(successor));
                // Example: node at distance 2 with an edge of length 3 gives 5, so a successor at
                // 7 drops to 5 and records node as its predecessor.
                if (getDistance(successor, distanceMap) > newDistance) {
                    // The heap is sorted by distance, so the node leaves it before its distance
                    // changes and is placed in it again.
                    heap.remove(successor);
                    distanceMap.put(successor, newDistance);
                    predecessorMap.put(successor, node);
                    heap.add(successor);
                }
            }
        }
        
        // Only nodes whose distance was lowered at least once have a predecessor, so an unreached
        // end node leaves the result empty.
        if (predecessorMap.containsKey(endNode)) {
            Vector<GraphEdge<N, E>> path = new Vector<GraphEdge<N, E>>();

            GraphNode<N, E> node = endNode;
            while (node != startNode) {
                GraphNode<N, E> predecessor = predecessorMap.get(node);
                assert predecessor != null : "Unconnected path.";
                GraphEdge<N, E> edge = predecessor
                        .getOutgoingEdgeToNode(node);
                path.add(edge);
                node = predecessor;
            }

            // The edges were collected from end to start, so they are reversed here to run from
            // the start node.
            Vector<GraphEdge<N, E>> copy = new Vector<GraphEdge<N, E>>(path.size());
            for (int counter = path.size() - 1; counter >= 0; counter--) {
                copy.add(path.get(counter));
            }
            result.add(new Path<N, E>(copy));
        }

        return result;
    }

    
    protected static <N, E> double getDistance(GraphNode node, HashMap<GraphNode<N, E>,Double> distanceMap) {
        if (distanceMap.containsKey(node)) {
            return distanceMap.get(node);
        } else {
            return Double.MAX_VALUE;
        }
    }
}
