package org.bratenex.util.datastructures.assp;

import org.bratenex.util.datastructures.Graph;
import org.bratenex.util.datastructures.IEdgeLengthMeasurer;

/**
 * Computes shortest paths between all node pairs. Callers get every distance and path from the
 * returned ASSPPResult rather than from the algorithm object.
 */
public interface IASSPAlgorithm<N,E> {

	/**
	 * This method searches the shortes paths between all pairs of nodes in the
	 * given graph. This method makes use of an abstract class implementation to
	 * retrieve values from a given Graph. The implementation of this class does
	 * not need to set any internal states.
	 * 
	 * @param graph
	 *            The graph on which the shortest path algorithm will be run.
	 * @param measurer
	 *            To determine the length of an edge.
	 * @return The result object of type {@link ASSPPResult}.
	 */
	ASSPPResult<N, E> getShortestPaths(Graph<N, E> graph,
			IEdgeLengthMeasurer<N, E> measurer);

}
