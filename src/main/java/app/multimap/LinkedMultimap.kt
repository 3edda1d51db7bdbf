/*
 * Keeps keys in a circular doubly linked list around a sentinel head node, with a hash index from
 * key to node. toString prints the nodes in list order.
 */
package app.multimap

class LinkedMultimap<K, V> {
    class Node<K, V>(val key: K?) {
        var values: ArrayList<V>? = null

        var prev: Node<K, V> = this
        var next: Node<K, V> = this
    }

    private val head = Node<K, V>(null)
    private val index = HashMap<K, Node<K, V>>()

    override fun toString(): String = buildString {
        append("LinkedMultimap( ")
        var n = head.next
        while (n != head) {
            // A node whose values list is still null prints a count of 0.
            append('{').append(n.key).append(':').append(n.values?.size ?: 0).append('}')
            n = n.next
            if (n != head) append(", ")
        }
        append(" )")
    }
}
