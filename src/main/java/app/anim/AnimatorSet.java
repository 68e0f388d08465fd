package app.anim;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class plays a set of Animator2 objects in the order set up through
 * {@link AnimatorSet#play(Animator2) play()} and the returned {@link Builder},
 * optionally after a start delay.
 *
 * @see Animator2
 */
public final class AnimatorSet extends Animator2 {

    /**
     * Animations that have been started by this set and have not ended yet
     */
    private ArrayList<Animator2> playingAnimators = new ArrayList<>();

    /**
     * This contains the information maps needed to figure out the dependency
     * relationships among all the animations in this AnimatorSet. The map
     * nodeMap is used to figure out which AnimatorSet.Node each Animator2
     * object in the set corresponds to. The nodes ArrayList is also created to
     * hold all of the Node objects. sortedNodes is the sorted list of nodes that
     * we create based on dependencies among the nodes.
     */
    private HashMap<Animator2, Node> nodeMap = new HashMap<>();
    /**
     * Nodes in the order their animations were first passed to play(), with() or before();
     * sortedNodes holds the same nodes in dependency order.
     */
    private ArrayList<Node> nodes = new ArrayList<>();
    private ArrayList<Node> sortedNodes = new ArrayList<>();

    /**
     * Set when the dependency graph has changed (through play() or clone()) and
     * the nodes have to be sorted again before the set is started.
     */
    private boolean needsSort = true;

    /**
     * AnimatorSetListener is used to listen to animation events on the child animations.
     * We need to know, for example, when all children animations have finished.
     */
    private AnimatorSetListener listener = null;

    /**
     * Flag indicating whether the AnimatorSet has been canceled or ended.
     */
    boolean canceled = false;

    /**
     * Flag indicating that the AnimatorSet has been manually
     * started.
     */
    private boolean started = false;

    // The amount of time in ms to delay starting the animation after start() is called
    private long startDelay = 0;

    // The animator used when a delay should be included in the set before starting to play set
    private ValueAnimator delayAnimator = null;

    /**
     * Layered topological sort. Each pass moves all current roots into sortedNodes and removes
     * them from their dependents' dependencyNodes. A dependent joins the next layer once that list
     * is empty.
     */
    private void sortNodes() {
        if (needsSort) {
            sortedNodes.clear();
            ArrayList<Node> roots = new ArrayList<>();
            int numNodes = nodes.size();
            for (int i = 0; i < numNodes; ++i) {
                Node node = nodes.get(i);
                if (node.dependencies == null ||
                        node.dependencies.size() == 0) {
                    roots.add(node);
                }
            }
            ArrayList<Node> tmpRoots = new ArrayList<>();
            while (roots.size() > 0) {
                int numRoots = roots.size();
                for (int i = 0; i < numRoots; ++i) {
                    Node root = roots.get(i);
                    sortedNodes.add(root);
                    if (root.dependentNodes != null) {
                        int numDependents = root.dependentNodes.size();
                        for (int j = 0; j < numDependents; ++j) {
                            Node node = root.dependentNodes.get(j);
                            // This consumes dependencyNodes, which is why the else branch below
                            // rebuilds it for the next sort.
                            node.dependencyNodes.remove(root);
                            if (node.dependencyNodes.size() == 0) {
                                tmpRoots.add(node);
                            }
                        }
                    }
                }
                roots.clear();
                // The next layer is made only of nodes whose last dependency was just placed, so
                // nodes never come before what they wait on.
                roots.addAll(tmpRoots);
                tmpRoots.clear();
            }
            needsSort = false;
            // Nodes on a cycle never reach zero dependencyNodes and are never placed, so the
            // counts differ.
            if (sortedNodes.size() != nodes.size()) {
                throw new IllegalStateException("Circular dependencies cannot exist" +
                        " in AnimatorSet");
            }
        } else {
            // Doesn't need sorting, but still need to add in the dependencyNodes list
            // because these get removed while sorting
            int numNodes = nodes.size();
            for (int i = 0; i < numNodes; ++i) {
                Node node = nodes.get(i);
                if (node.dependencies != null && node.dependencies.size() > 0) {
                    int numDependencies = node.dependencies.size();
                    for (int j = 0; j < numDependencies; ++j) {
                        Dependency dependency = node.dependencies.get(j);
                        if (node.dependencyNodes == null) {
                            node.dependencyNodes = new ArrayList<>();
                        }
                        if (!node.dependencyNodes.contains(dependency.node)) {
                            node.dependencyNodes.add(dependency.node);
                        }
                    }
                }
                // reset the done flag for the next run; it is set again when the node ends
                node.done = false;
            }
        }
    }

    /**
     * canceled is set before any child is touched, so the set and dependency listeners ignore the
     * events this call causes. Does nothing unless started.
     */
    @Override
    public void cancel() {
        canceled = true;
        if (isStarted()) {
            ArrayList<AnimatorListener> tmpListeners = null;
            if (listeners != null) {
                // A copy is iterated so that a listener may remove itself from within its
                // callback.
                tmpListeners = (ArrayList<AnimatorListener>) listeners.clone();
                for (AnimatorListener listener : tmpListeners) {
                    listener.onAnimationCancel(this);
                }
            }
            // During the delay no child has started yet. Cancelling the delay animator also stops
            // its end handler from starting the roots.
            if (delayAnimator != null && delayAnimator.isRunning()) {
                // if we're currently in the startDelay period, just cancel that animator and
                // send out the end event to all listeners
                delayAnimator.cancel();
            } else if (sortedNodes.size() > 0) {
                for (Node node : sortedNodes) {
                    node.animation.cancel();
                }
            }
            if (tmpListeners != null) {
                for (AnimatorListener listener : tmpListeners) {
                    listener.onAnimationEnd(this);
                }
            }
            started = false;
        }
    }

    /**
     * Order matters: sort, strip the listeners this set left on children last time, wire the new
     * ones, and only then start the roots.
     */
    @Override
    public void start() {
        canceled = false;
        started = true;

        // First, sort the nodes (if necessary). This will ensure that sortedNodes
        // contains the animation nodes in the correct order.
        sortNodes();

        int numSortedNodes = sortedNodes.size();
        for (int i = 0; i < numSortedNodes; ++i) {
            Node node = sortedNodes.get(i);
            // First, clear out the old listeners set up by this AnimatorSet
            ArrayList<AnimatorListener> oldListeners = node.animation.getListeners();
            if (oldListeners != null && oldListeners.size() > 0) {
                ArrayList<AnimatorListener> clonedListeners = new
                        ArrayList<>(oldListeners);

                for (AnimatorListener listener : clonedListeners) {
                    // Only listeners of this set's own types are removed; listeners added by users
                    // to child animations stay.
                    if (listener instanceof DependencyListener ||
                            listener instanceof AnimatorSetListener) {
                        node.animation.removeListener(listener);
                    }
                }
            }
        }
        // nodesToStart holds the list of nodes to be started immediately. We don't want to
        // start the animations in the loop directly because we first need to setup
        // dependencies on all of the nodes. For example, we don't want to start an animation
        // when some other animation also wants to start when the first animation begins.
        final ArrayList<Node> nodesToStart = new ArrayList<>();
        for (int i = 0; i < numSortedNodes; ++i) {
            Node node = sortedNodes.get(i);
            // Created once and reused on every start and end.
            if (listener == null) {
                listener = new AnimatorSetListener(this);
            }
            if (node.dependencies == null || node.dependencies.size() == 0) {
                nodesToStart.add(node);
            } else {
                int numDependencies = node.dependencies.size();
                for (int j = 0; j < numDependencies; ++j) {
                    Dependency dependency = node.dependencies.get(j);
                    // One listener per dependency, registered on the animation being waited on. It
                    // releases this node on that animation's start (WITH) or end (AFTER).
                    DependencyListener dependencyListener =
                            new DependencyListener(this, node, dependency.rule);
                    dependency.node.animation.addListener(dependencyListener);
                }
                // A fresh copy on each start, emptied as dependencies are met. dependencies itself
                // stays intact for the next start.
                node.nodeDependencies = (ArrayList) node.dependencies.clone();
            }
            node.animation.addListener(listener);
        }
        // Now that all dependencies are set up, start the animations that should be started.
        if (startDelay <= 0) {
            for (Node node : nodesToStart) {
                node.animation.start();
                playingAnimators.add(node.animation);
            }
        } else {
            // A 0-to-1 animator that only serves as a timer lasting startDelay ms.
            delayAnimator = ValueAnimator.ofFloat(0f, 1f);
            delayAnimator.setDuration(startDelay);
            delayAnimator.addListener(new AnimatorListenerAdapter() {
                // Set on cancel so that the end event which may follow does not start the roots.
                boolean cancelled = false;

                @Override
                public void onAnimationCancel(Animator2 animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator2 animation) {
                    if (!cancelled) {
                        int numNodes = nodesToStart.size();
                        for (int i = 0; i < numNodes; ++i) {
                            Node node = nodesToStart.get(i);
                            node.animation.start();
                            playingAnimators.add(node.animation);
                        }
                    }
                }
            });
            delayAnimator.start();
        }
        if (listeners != null) {
            ArrayList<AnimatorListener> tmpListeners =
                    (ArrayList<AnimatorListener>) listeners.clone();
            int numListeners = tmpListeners.size();
            for (int i = 0; i < numListeners; ++i) {
                tmpListeners.get(i).onAnimationStart(this);
            }
        }
        // An empty set gets no child end events, so its end is sent here. With a positive
        // startDelay this branch is skipped.
        if (nodes.size() == 0 && startDelay == 0) {
            // Handle unusual case where empty AnimatorSet is started - should send out
            // end event immediately since the event will not be sent out at all otherwise
            started = false;
            if (listeners != null) {
                ArrayList<AnimatorListener> tmpListeners =
                        (ArrayList<AnimatorListener>) listeners.clone();
                int numListeners = tmpListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    tmpListeners.get(i).onAnimationEnd(this);
                }
            }
        }
    }

    /**
     * Returns true if this AnimatorSet was started and has not yet ended. Note that the animation
     * may not have been actually started yet (i.e. it may be waiting for its startDelay time
     * period to run out before actually running and playing the animations it manages)
     *
     * @return whether this AnimatorSet is started
     * @see #start()
     */
    public boolean isStarted() {
        // True from start() until cancel(), end() or the last child ending. This includes the
        // start-delay period.
        return started;
    }

    /**
     * The AnimatorSet class wraps any animations that are passed into it with a
     * <code>Node</code> object. This class keeps track of how the animations are related to
     * each other in terms of dependencies, which are set up through the
     * {@link AnimatorSet#play(Animator2)} calls. The {@link DependencyListener}
     * class is set up to listen for start or end events on these dependencies and removes
     * them from the nodeDependencies list when it receives these events. When the list
     * becomes empty, the Node's animation is started.
     */
    private static class Node implements Cloneable {
        /**
         * Set to true when the animation using that Node has ended
         */
        public boolean done = false;

        /**
         * The dependencies of this node as set up through the Builder.
         */
        public ArrayList<Dependency> dependencies = null;
        /**
         * A copy of the dependencies made when the set is started. Entries are removed as
         * they are satisfied; the node is started when this list becomes empty.
         */
        public ArrayList<Dependency> nodeDependencies = null;
        /**
         * Nodes containing animations that are dependent on this node. This is the
         * inverse relationship of dependencies. This information is used when sorting
         * the nodes.
         */
        public ArrayList<Node> dependentNodes = null;
        /**
         * The key under which this node is stored in nodeMap.
         */
        public Animator2 animation;
        /**
         * Nodes that this node is dependent on. This list is emptied while the nodes
         * are sorted.
         */
        public ArrayList<Node> dependencyNodes = null;

        public Node(Animator2 animation) {
            this.animation = animation;
        }

        /**
         * Add the dependency information to this node. As a side effect, add this node to
         * the "dependents" list in the dependency node.
         */
        public void addDependency(Dependency dependency) {
            // dependencies and dependencyNodes are always created together. dependencyNodes holds
            // each node once, while dependencies and dependentNodes keep duplicates.
            if (dependencies == null) {
                dependencies = new ArrayList<>();
                dependencyNodes = new ArrayList<>();
            }
            dependencies.add(dependency);
            if (!dependencyNodes.contains(dependency.node)) {
                dependencyNodes.add(dependency.node);
            }
            Node dependencyNode = dependency.node;
            if (dependencyNode.dependentNodes == null) {
                dependencyNode.dependentNodes = new ArrayList<>();
            }
            dependencyNode.dependentNodes.add(this);
        }

        /**
         * super.clone() shares all lists with the original. AnimatorSet.clone() nulls them and
         * rebuilds them for the clone.
         */
        @Override
        public Node clone() {
            try {
                Node node = (Node) super.clone();
                node.animation = animation.clone();
                return node;
            } catch (CloneNotSupportedException e) {
                // Cannot happen, since Node implements Cloneable.
                throw new AssertionError();
            }
        }
    }

    /**
     * Builder is a utility class for constructing the order in which the animations inside
     * of an AnimatorSet will be played. Users should not create this class directly, but
     * use {@link AnimatorSet#play(Animator2)} instead.
     */
    public class Builder {

        /**
         * This tracks the current node being processed. It is supplied to the play()
         * method of AnimatorSet and is used by the with() and before() methods to build the
         * tree of node relationships for this AnimatorSet.
         */
        private Node currentNode;

        /**
         * Reuses the node already stored for this animation, so several play() calls with the same
         * animation share one node.
         */
        Builder(Animator2 anim) {
            currentNode = nodeMap.get(anim);
            if (currentNode == null) {
                currentNode = new Node(anim);
                nodeMap.put(anim, currentNode);
                nodes.add(currentNode);
            }
        }

        /**
         * Sets up the current animation to start when the given animation ends
         *
         * @param anim the animation whose end starts the current animation
         * @return this
         */
        public Builder with(Animator2 anim) {
            Node node = nodeMap.get(anim);
            if (node == null) {
                node = new Node(anim);
                nodeMap.put(anim, node);
                nodes.add(node);
            }
            // Rule 1 is Dependency.AFTER: the current animation waits for anim to end.
            Dependency dependency = new Dependency(node,
                    1);
            currentNode.addDependency(dependency);
            return this;
        }

        /**
         * Sets up the given animation to start when the current animation starts.
         *
         * @param anim the animation that should start together with the current animation.
         * @return this
         */
        public Builder before(Animator2 anim) {
            Node node = nodeMap.get(anim);
            if (node == null) {
                node = new Node(anim);
                nodeMap.put(anim, node);
                nodes.add(node);
            }
            // Rule 0 is Dependency.WITH, and the direction is reversed here: anim waits for the
            // current animation to start.
            node.addDependency(new Dependency(
                    currentNode, 0));
            return this;
        }
    }

    /**
     * Dependency tracking for animations in this AnimatorSet. The node field
     * in this class refers to the node which this animation must wait on an event from before
     * starting. The rule variable determines which event this animation must wait for.
     */
    private static class Dependency {

        /**
         * Animations wait on this rule's animation to complete before starting
         */
        public static final int AFTER = 1;

        /**
         * Animations wait on this rule's animation to start before starting
         */
        public static final int WITH = 0;

        /**
         * The Node this animation is dependent upon, according to the rule
         */
        public Node node;

        /**
         * The Rule that defines the relationship between this animation and
         * the animation of the node field.
         */
        public int rule;

        public Dependency(Node node, int rule) {
            this.node = node;
            this.rule = rule;
        }
    }

    /**
     * This listener is registered on every child animation of the AnimatorSet. It tells the
     * listeners of the AnimatorSet when all children have ended, or when a child was
     * canceled while no child is playing and the set itself was not canceled or ended.
     */
    private class AnimatorSetListener implements AnimatorListener {

        private AnimatorSet animatorSet;

        AnimatorSetListener(AnimatorSet animatorSet) {
            this.animatorSet = animatorSet;
        }

        @Override
        public void onAnimationCancel(Animator2 animation) {
            // canceled is true while cancel() or end() runs, and those methods send the set's
            // events themselves.
            if (!canceled) {
                // Only notify listeners of cancellation if it wasn't caused by the AnimatorSet's
                // cancel() or end() API.
                if (playingAnimators.size() == 0) {
                    if (listeners != null) {
                        int numListeners = listeners.size();
                        for (int i = 0; i < numListeners; ++i) {
                            listeners.get(i).onAnimationCancel(animatorSet);
                        }
                    }
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator2 animation) {
            // This set's listener is removed once its child ends. start() adds it again.
            animation.removeListener(this);
            playingAnimators.remove(animation);

            // The animation must be a key of this set's nodeMap. For a clone, that key is the
            // cloned animation.
            Node animNode = animatorSet.nodeMap.get(animation);
            animNode.done = true;
            if (canceled) {
                // The set was canceled or ended; cancel() and end() notify the listeners
                return;
            }
            ArrayList<Node> sortedNodes = animatorSet.sortedNodes;
            boolean allDone = true;
            int numSortedNodes = sortedNodes.size();
            // The set ends only after every node, including those started late by a dependency,
            // has ended.
            for (int i = 0; i < numSortedNodes; ++i) {
                if (!sortedNodes.get(i).done) {
                    allDone = false;
                    break;
                }
            }
            if (allDone) {
                // If this was the last child animation to end, then notify listeners that this
                // AnimatorSet has ended
                if (listeners != null) {
                    ArrayList<AnimatorListener> tmpListeners =
                            (ArrayList<AnimatorListener>) listeners.clone();
                    int numListeners = tmpListeners.size();
                    for (int i = 0; i < numListeners; ++i) {
                        tmpListeners.get(i).onAnimationEnd(animatorSet);
                    }
                }
                animatorSet.started = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animator2 animation) {
        }

        @Override
        public void onAnimationStart(Animator2 animation) {
        }
    }

    /**
     * A DependencyListener is the mechanism by which an animation is held off
     * until other animations are started or finished. When all
     * of the currently set dependencies are satisfied for that animation,
     * it will start, in turn.
     */
    private static class DependencyListener implements AnimatorListener {

        // The AnimatorSet whose node is being listened on
        private AnimatorSet animatorSet;

        // The node that this listener will update when its dependency has been satisfied
        private Node node;

        // The event that the animation is waiting for. This will be either start or end.
        private int rule;

        public DependencyListener(AnimatorSet animatorSet, Node node, int rule) {
            this.animatorSet = animatorSet;
            this.node = node;
            this.rule = rule;
        }

        /**
         * Handles the start/end event of the given animation. This method
         * updates the node's outstanding dependency list: If this was the last dependency,
         * the node's animation is started. It also removes itself as a listener from
         * the animation it was listening to.
         *
         * @param animation the animation whose event fired
         */
        private void onDependencyMet(Animator2 animation) {
            // After cancel() or end(), a dependency's events must not start the animations that
            // wait on it.
            if (animatorSet.canceled) {
                return;
            }
            // Clear dependency and start the node when it is free of dependencies
            Dependency dependencyToRemove = null;
            int numDependencies = node.nodeDependencies.size();
            for (int i = 0; i < numDependencies; ++i) {
                Dependency dependency = node.nodeDependencies.get(i);
                // Both rule and animation must match. A node that depends on the same animation by
                // both WITH and AFTER clears one entry per event.
                if (dependency.rule == rule && dependency.node.animation == animation) {
                    // rule fired - remove the dependency and listener and check to
                    // see whether this node is ready to start
                    dependencyToRemove = dependency;
                    // A listener fires at most once. start() registers new listeners on each run.
                    animation.removeListener(this);
                    break;
                }
            }
            node.nodeDependencies.remove(dependencyToRemove);
            // Only the event that meets the last outstanding dependency starts the node.
            if (node.nodeDependencies.size() == 0) {
                node.animation.start();
                animatorSet.playingAnimators.add(node.animation);
            }
        }

        @Override
        public void onAnimationCancel(Animator2 animation) {
        }

        @Override
        public void onAnimationEnd(Animator2 animation) {
            if (rule == Dependency.AFTER) {
                onDependencyMet(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator2 animation) {
        }

        @Override
        public void onAnimationStart(Animator2 animation) {
            if (rule == Dependency.WITH) {
                onDependencyMet(animation);
            }
        }

    }

    /**
     * canceled is set first, so the child end events below only mark nodes done. The set's
     * listeners then get a single end from this method.
     */
    @Override
    public void end() {
        canceled = true;
        if (isStarted()) {
            // When sortedNodes does not cover every node, sort now and attach the set listener so
            // that each node is ended and marked done.
            if (sortedNodes.size() != nodes.size()) {
                // hasn't been started yet - sort the nodes now, then end them
                sortNodes();
                for (Node node : sortedNodes) {
                    if (listener == null) {
                        listener = new AnimatorSetListener(this);
                    }
                    node.animation.addListener(listener);
                }
            }
            // Cancelled so that its end handler cannot start the roots after this call.
            if (delayAnimator != null) {
                delayAnimator.cancel();
            }
            if (sortedNodes.size() > 0) {
                for (Node node : sortedNodes) {
                    node.animation.end();
                }
            }
            if (listeners != null) {
                ArrayList<AnimatorListener> tmpListeners =
                        (ArrayList<AnimatorListener>) listeners.clone();
                for (AnimatorListener listener : tmpListeners) {
                    listener.onAnimationEnd(this);
                }
            }
            started = false;
        }
    }

    @Override
    public AnimatorSet clone() {
        // The clone starts unstarted and must be sorted again, so every per-run list and map is
        // replaced below.
        final AnimatorSet anim = (AnimatorSet) super.clone();
        /*
         * The basic clone() operation copies all items. This doesn't work very well for
         * AnimatorSet, because it will copy references that need to be recreated and state
         * that may not apply. What we need to do now is put the clone in an uninitialized
         * state, with fresh, empty data structures. Then we will build up the nodes list
         * manually, as we clone each Node (and its animation). The clone will then be sorted,
         * and will populate any appropriate lists, when it is started.
         */
        anim.needsSort = true;
        anim.canceled = false;
        anim.started = false;
        anim.playingAnimators = new ArrayList<>();
        anim.nodeMap = new HashMap<>();
        anim.nodes = new ArrayList<>();
        anim.sortedNodes = new ArrayList<>();
        // The set listener reports to the set it was made for, so the clone makes its own.
        anim.listener = null;
        // Walk through the old nodes list, cloning each node and adding it to the new nodemap.
        // One problem is that the old node dependencies point to nodes in the old AnimatorSet.
        // We need to map those relationships to the new nodes, and so we keep the old nodes in
        // a separate list while we are cloning.
        int nodeCount = nodes.size();
        int i;
        // Need to save all the old/new nodes in a map, so that we can map the old node
        // dependencies to the new ones, in a second pass below
        HashMap<Node, Node> nodeCloneMap = new HashMap<>();
        // First pass: clone all nodes. The dependencies are mapped in a second pass because a
        // dependency may point to a node later in the list.
        for (i = 0; i < nodeCount; ++i) {
            Node node = nodes.get(i);
            Node nodeClone = node.clone();
            nodeCloneMap.put(node, nodeClone);
            anim.nodes.add(nodeClone);
            anim.nodeMap.put(nodeClone.animation, nodeClone);
            // Clear out the dependencies in the clone; we'll set these up manually later
            nodeClone.dependencies = null;
            nodeClone.nodeDependencies = null;
            nodeClone.dependentNodes = null;
            nodeClone.dependencyNodes = null;
            // Clear out any listeners that were set up by the AnimatorSet; these will
            // be set up again when the clone is started
            if (nodeClone.animation.getListeners() != null) {
                ArrayList<AnimatorListener> cloneListeners =
                        nodeClone.animation.getListeners();
                ArrayList<AnimatorListener> listenersToRemove = null;
                int numListeners = cloneListeners.size();
                for (int j = 0; j < numListeners; ++j) {
                    AnimatorListener listener = cloneListeners.get(j);
                    // Only AnimatorSetListener is stripped here. Leftover DependencyListeners are
                    // removed by start() along with the rest.
                    if (listener instanceof AnimatorSetListener) {
                        if (listenersToRemove == null) {
                            listenersToRemove = new ArrayList<>();
                        }
                        listenersToRemove.add(listener);
                    }
                }
                if (listenersToRemove != null) {
                    int numListenersToRemove = listenersToRemove.size();
                    for (int j = 0; j < numListenersToRemove; ++j) {
                        cloneListeners.remove(listenersToRemove.get(j));
                    }
                }
            }
        }
        // Now that we've cloned all of the nodes, we're ready to walk through their
        // dependencies, mapping the old dependencies to the new nodes
        for (i = 0; i < nodeCount; ++i) {
            Node node = nodes.get(i);
            Node nodeClone = nodeCloneMap.get(node);
            if (node.dependencies != null) {
                for (Dependency dependency : node.dependencies) {
                    Node dependencyNode = nodeCloneMap.get(dependency.node);
                    // addDependency rebuilds dependencyNodes and dependentNodes between the cloned
                    // nodes, keeping each rule.
                    nodeClone.addDependency(new Dependency(dependencyNode,
                            dependency.rule));
                }
            }
        }
        return anim;
    }

    /**
     * This method creates a <code>Builder</code> object, which is used to
     * set up playing constraints. The animation passed to <code>play()</code>
     * is the current animation that the later calls to the returned
     * <code>Builder</code> refer to.
     *
     * @param anim The animation that is the reference used in later calls to the
     *             methods in the returned <code>Builder</code> object. A null parameter will result
     *             in a null <code>Builder</code> return value.
     * @return Builder The object that constructs the AnimatorSet based on the dependencies
     * outlined in the calls to <code>play</code> and the other methods in the
     * <code>Builder</code> object.
     */
    public Builder play(Animator2 anim) {
        // A null animation gives a null Builder, so a call chained on it throws
        // NullPointerException.
        if (anim != null) {

            // Marked for a re-sort even when no dependency is added later, because the Builder may
            // change the graph.
            needsSort = true;
            return new Builder(anim);
        }
        return null;
    }

}
