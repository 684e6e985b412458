/*
 * A capacity-bounded, doubly linked queue of Commands: producers call offer, which never blocks,
 * and consumers call take, which blocks until an item is present. One ReentrantLock guards head,
 * tail and size; the public methods acquire it, while the private insert and unlink helpers expect
 * the caller to hold it already. Each insert signals notEmpty to wake one waiting taker, and each
 * removal signals notFull. Serialization writes the items in queue order, ends them with a null,
 * and rebuilds the list by offering each item again.
 */
package com.galdetix.util;

import com.galdetix.director.command.Command;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingPriorityCommandQueue implements Serializable{

    private static final long SERIAL_VERSION = -387911632671998426L;

    final ReentrantLock lock;

    /**
     * First node, or null when empty; transient because readItems rebuilds the list from the
     * stream.
     */
    transient Node<Command> head;

    transient Node<Command> tail;

    /**
     * Number of linked nodes, kept equal to the list length by every insert and unlink; never
     * above capacity.
     */
    private transient int size;

    private final int capacity;

    private final Condition notEmpty;

    private final Condition notFull;

    public BlockingPriorityCommandQueue(int capacity) {
        lock = new ReentrantLock();
        notEmpty = lock.newCondition();
        notFull =  lock.newCondition();
        // Zero or negative capacity is rejected; the no-argument constructor passes
        // Integer.MAX_VALUE, so there the full checks never trip in practice.
        if (capacity <= 0) throw new IllegalArgumentException();
        this.capacity = capacity;
    }

    public BlockingPriorityCommandQueue() {
        this(Integer.MAX_VALUE);
    }

    /**
     * Returns false at once when full. Nulls are rejected, so a null from unlinkFirst always means
     * empty. Items whose isPriority() or isUrgent() is true go ahead of plain items, and the rest are appended.
     */
    public boolean offer(Command e) {
        if (null == e) throw new NullPointerException();
        final ReentrantLock lock = this.lock;
        // The helpers called below read and relink the list without locking, so the lock must be
        // held across the whole insert.
        lock.lock();
        try {
        	if(e.isPriority() || e.isUrgent())
        	{
        		// An item that is both urgent and priority takes this path and is placed by its
        		// urgent flag.
        		return insertByPriority(e);
        	}
        	else
        	{
        		return appendLast(e);
        	}
        } finally {
            lock.unlock();
        }
    }

    public Command take() throws InterruptedException {
        return awaitAndTake();
    }
     
    /**
     * Read under the lock so a caller on another thread sees the latest count.
     */
    public int size() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return size;
        } finally {
            lock.unlock();
        }
    }

     public boolean contains(Object o) {
        // Null can never be stored, so there is nothing to search for.
        if (o == null) return false;
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Compares with o.equals, so a match depends on the Command's own equals.
            for (Node<Command> p = head; p != null; p = p.next)
                if (o.equals(p.item))
                    return true;
            return false;
        } finally {
            lock.unlock();
        }
    }

     /**
      * The array is sized from size, which always matches the list length while the lock is held,
      * so k never runs past its end.
      */
     public Object[] toArray() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            Object[] a = new Object[size];
            int k = 0;
            for (Node<Command> p = head; p != null; p = p.next)
                a[k++] = p.item;
            return a;
        } finally {
            lock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
	public <T> T[] toArray(T[] a) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // A too-short array is replaced by a new one of the same runtime component type, so an
            // array typed for Command subclasses keeps its element type.
            if (a.length < size)
       
                a = (T[])java.lang.reflect.Array.newInstance
                    (a.getClass().getComponentType(), size);

            int k = 0;
            for (Node<Command> p = head; p != null; p = p.next)
                a[k++] = (T)p.item;
            // Per the Collection.toArray contract, the slot after the last item is set to null so
            // the caller can tell where the items end in a larger array.
            if (a.length > k)
                a[k] = null;
            return a;
        } finally {
            lock.unlock();
        }
    }

    public String toString() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.toString();
        } finally {
            lock.unlock();
        }
    }

     public void clear() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            Node<Command> f = head;
            // Every node's item and links are cleared, not just head and tail, so no node keeps
            // references to the others or to a Command.
            while (f != null) {
                f.item = null;
                Node<Command> n = f.next;
                f.prev = null;
                f.next = null;
                f = n;
            }
            tail = null;
            head = null;
            size = 0;
            notFull.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Caller holds the lock. An isUrgent() item goes after the leading run of isUrgent() items. Otherwise the
     * item goes after the leading run of isPriority() items. Items of the same kind keep arrival order:
     * [c1, c2, p] plus c3 gives [c1, c2, c3, p].
     */
    private boolean insertByPriority(Command e)
    {
    	boolean added = false;
        // A full queue returns false without linking anything or signalling.
        if (size >= capacity) {
            added = false;
        }
        else
        {
        	Node<Command> pred = null;
        	Node<Command> node = head;
        	// The walk stops at the first node whose flag is false. Example: queue [u1, p1, n1]
        	// plus urgent u2 stops at p1 with pred = u1, giving [u1, u2, p1, n1].
        	if(e.isUrgent())
        	{
        		while(node != null && node.item.isUrgent())
        		{
        			pred = node;
        			node = node.next;
        		}
        	}
        	else
        	{
        		// This walk checks only isPriority(), so a leading item that is urgent but not
        		// priority ends it at once.
        		while(node != null && node.item.isPriority())
        		{
        			pred = node;
        			node = node.next;
        		}    		
        	}
        	// The constructor already points the new node at pred and node; the two checks below
        	// fix the neighbours' links or head and tail.
        	Node<Command> nodeToAdd = new Node<Command>(e, pred,node);
     
        	if(pred == null)
        	{
        		head = nodeToAdd;
        	}
        	else
        	{
        		pred.next = nodeToAdd;
        	}
        	
        	if(node == null)
        	{
        		tail = nodeToAdd;
        	}
        	else
        	{
        		node.prev = nodeToAdd;
        	}
        	

        	
    		++size;
            // Wakes one thread blocked in awaitAndTake.
            notEmpty.signal();
            added = true;
        }
        return added;		
    }
    
    private boolean appendLast(Command e)
    {
    	
    	boolean added = false;
        if (size >= capacity)
       
            added = false;
        else {
            // The old tail becomes the new node's prev; when the list was empty it is null and the
            // new node also becomes head.
            Node<Command> l = tail;
            Node<Command> x = new Node<Command>(e, l, null);
            tail = x;
            if (head== null)
                head = x;
            else
                l.next = x;
            ++size;
            notEmpty.signal();
            added = true;
        }
        return added;
    }
    
    
    
    /**
     * Returns null only when the list is empty, since offer rejects null items; awaitAndTake
     * relies on this to decide whether to wait.
     */
    private Command unlinkFirst() {
       
        Node<Command> f = head;
        if (f == null)
            return null;
        Node<Command> n = f.next;
        Command item = f.item;
        f.item = null;
        // The removed node is left pointing to itself rather than to the next node.
        f.next = f; 
        head = n;
        if (n == null)
            tail = null;
        else
            n.prev = null;
        size--;
        notFull.signal();
        return item;
    }

 
    private Command unlinkLast() {
        
        Node<Command> l = tail;
        if (l == null)
            return null;
        Node<Command> p = l.prev;
        Command item = l.item;
        l.item = null;
        l.prev = l; // help GC
        tail = p;
        if (p == null)
            head = null;
        else
            p.next = null;
        size--;
        notFull.signal();
        return item;
    }
  
    /**
     * A node with no prev is the head and one with no next is the tail, so those cases go to the
     * end-unlinking helpers, which also keep head and tail right.
     */
    private void unlink(Node<Command> x) {
        Node<Command> p = x.prev;
        Node<Command> n = x.next;
        if (p == null)
            unlinkFirst();
        else if (n == null)
            unlinkLast();
        else {
            p.next = n;
            n.prev = p;
            x.item = null;
            size--;
            notFull.signal();
        }
    }
  
    private Command awaitAndTake() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Loops rather than taking once after await, because await can return spuriously or
            // after another taker has already removed the item.
            while (true) {
                Command x = unlinkFirst();
                if (x != null)
                    return x;
                // await releases the lock while waiting and reacquires it before returning to the
                // loop.
                notEmpty.await();
            }
        } finally {
            lock.unlock();
        }
    }
     

    private void writeObject(ObjectOutputStream s) throws IOException {
        writeItems(s);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        readItems(s);
    }

    private void writeItems(ObjectOutputStream s)
        throws IOException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Writes the non-transient fields, including capacity and the lock; the list itself is
            // written node by node below.
            s.defaultWriteObject();
            for (Node<Command> p = head; p != null; p = p.next)
                s.writeObject(p.item);
            // End marker; because nulls are never queued, readItems can stop at the first null
            // without mistaking it for an item.
            s.writeObject(null);
        } finally {
            lock.unlock();
        }
    }
 
    private void readItems(ObjectInputStream s)
        throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        // The transient fields start out empty after defaultReadObject, so they are reset here
        // before refilling.
        size = 0;
        head = null;
        tail = null;
        for (;;) {
            Command item = (Command)s.readObject();
            if (item == null)
                break;
            // Each item goes back through offer, so the priority placement is applied again, and
            // any item beyond capacity is dropped because offer returns false.
            offer(item);
        }
    }

}
