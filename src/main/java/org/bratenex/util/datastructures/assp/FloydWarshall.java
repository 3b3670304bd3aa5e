package org.bratenex.util.datastructures.assp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.bratenex.util.datastructures.Graph;
import org.bratenex.util.datastructures.GraphNode;
import org.bratenex.util.datastructures.IEdgeLengthMeasurer;

/**
 * An implementation of the Floyd-Warshall algorithm. It has the unique
 * property of calculating the shortes path between ALL pairs of nodes.
 * 
 */
public class FloydWarshall<N, E> implements IASSPAlgorithm<N, E> {

	/**
	 * @param graph
	 *            The graph on which the shortest path algorithm will be run.
	 * @return The result object of type {@link ASSPPResult}.
	 */
	@SuppressWarnings("unchecked")
	public ASSPPResult<N, E> getShortestPaths(final Graph<N, E> graph,
			final IEdgeLengthMeasurer<N, E> measurer) {
		int numberOfNodes = graph.getNodes().size();
		double[][] distanceMatrix = new double[numberOfNodes][numberOfNodes];
		for (int i = 0; i < numberOfNodes; i++) {
			for (int j = 0; j < numberOfNodes; j++) {
				GraphNode<N, E> startNode = graph.getNodes().get(i);
				GraphNode<N, E> endNode = graph.getNodes().get(j);
				if (i == j) {
					// A node's distance to itself is 0, a direct edge uses its measured length,
					// and Double.MAX_VALUE stands for no edge.
					distanceMatrix[i][j] = 0;
				} else if (startNode.hasOutgoingEdgeToNode(endNode)) {
					distanceMatrix[i][j] = measurer
							.getEdgeLength(startNode
									.getOutgoingEdgeToNode(endNode));
				} else {
					// there is no edge between the two nodes
					distanceMatrix[i][j] = Double.MAX_VALUE;
				}
			}
		}
		/*
		 * Now additionally calculate the separation matrix. The separation
		 * matrix contains the last interim point visited between two nodes.
		 */
		HashMap<GraphNode<N, E>, Integer> indexMap = new HashMap<GraphNode<N, E>, Integer>();
		// Indices follow the order of graph.getNodes(), the same order used for the matrix rows
		// and columns above, so indexMap lookups address the right cells.
		int counter = 0;
		for (GraphNode<N, E> node : graph.getNodes()) {
			indexMap.put(node, counter);
			counter = counter + 1;
		}

		Vector<Vector<HashSet<GraphNode<N, E>>>> predecessorMatrix = new Vector<Vector<HashSet<GraphNode<N, E>>>>();
		for (int i = 0; i < numberOfNodes; i++) {
			Vector<HashSet<GraphNode<N, E>>> vector = new Vector<HashSet<GraphNode<N, E>>>();
			predecessorMatrix.add(vector);
			for (int j = 0; j < numberOfNodes; j++) {
				GraphNode<N, E> startNode = graph.getNodes().get(i);
				GraphNode<N, E> endNode = graph.getNodes().get(j);
				HashSet<GraphNode<N, E>> alternatives = new HashSet<GraphNode<N, E>>();
				vector.add(alternatives);
				if (i == j) {
					// no predecessors for the same node
					continue;
				}
				// Initially the only predecessor of j on a path from i is i itself, and only if a
				// direct edge exists.
				if (startNode.hasOutgoingEdgeToNode(endNode)) {
					alternatives.add(startNode);
				} else {
					// there is no edge between the two nodes
					// nothing to do, the alternatives list stays empty
					continue;
				}
			}
		}

		// calculate the value k_ij for all elements
		for (int k = 0; k < numberOfNodes; k++) {
			for (int i = 0; i < numberOfNodes; i++) {
				for (int j = 0; j < numberOfNodes; j++) {
					// No path through k when either part is unreachable; Double.MAX_VALUE plus a
					// length stays Double.MAX_VALUE and would look like an equal length.
					if (distanceMatrix[i][k] == Double.MAX_VALUE
							|| distanceMatrix[k][j] == Double.MAX_VALUE) {
						continue;
					}
					// update the separation matrix
					double newDistance = distanceMatrix[i][k]
							+ distanceMatrix[k][j];
					// A strictly shorter route through k replaces the predecessors of j with those
					// on the k-to-j route. An equal length merges them, which is how several
					// shortest paths between one pair are kept.
					if (distanceMatrix[i][j] < newDistance) {
						// no change of predecessor matrix
					} else if (distanceMatrix[i][j] > newDistance) {
						// change the predecessor list to the predecessor list
						// of the current connection
						predecessorMatrix.get(i).get(j).clear();
						predecessorMatrix.get(i).get(j).addAll(
								predecessorMatrix.get(k).get(j));
					} else {
						// there is a new additional shortest path
						predecessorMatrix.get(i).get(j).addAll(
								predecessorMatrix.get(k).get(j));
					}

					distanceMatrix[i][j] = Math.min(distanceMatrix[i][j],
							distanceMatrix[i][k] + distanceMatrix[k][j]);
				}
			}
		}

		// now fill in the result information
		return new ASSPPResult<N, E>(graph, distanceMatrix, predecessorMatrix,
				indexMap, measurer);
	}
}
