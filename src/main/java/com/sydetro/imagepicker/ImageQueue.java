package com.sydetro.imagepicker;

/**
 * Очередь элементов на основе массива переменного размера.
 * <p>
 * Элементы добавляются в конец. При извлечении ищется первый ненулевой элемент
 * в области видимых элементов, его место обнуляется.
 * <p>
 * Когда хвост достигает конца массива, ненулевые элементы сдвигаются к началу
 * нового массива удвоенного по количеству элементов размера; при малом заполнении
 * массив уменьшается вдвое.
 */
public class ImageQueue<Item> {
	/** Количество видимых элементов. */
	int m_visible_items_count;
	/** Внутреннее хранилище. */
	Item[] m_items;
	/** Количество элементов в очереди. */
	int m_items_count;
	/** Индекс, по которому будет вставлен следующий элемент. */
	int m_tail;

	@SuppressWarnings("unchecked")
	public ImageQueue(int visible_items_count) {
		m_visible_items_count = visible_items_count;
		m_items = (Item[]) new Object[m_visible_items_count];
		m_items_count = 0;
		m_tail = 0;
	}

	/** @return индекс первого ненулевого элемента, начиная с области видимых элементов, или 0. */
	private int findTopOfVisibleItems() {
		int first = 0;
		// The scan starts m_visible_items_count + 1 slots behind the tail and looks forward, so
		// the newest items are served first. For example, tail 10 and visible 3 start the scan at
		// 6.
		for (int i = Math.max(m_tail - m_visible_items_count - 1, 0), n = m_items.length; i < n; i++) {
			if (m_items[i] != null) {
				return i;
			}
		}
		// If nothing is found ahead, the scan walks back toward older items but stops at 1. Index
		// 0 is the default, and peek returns null from there when that slot is empty.
		for (int i = Math.max(m_tail - m_visible_items_count - 1, 0); i > 0; i--) {
			if (m_items[i] != null) {
				first = i;
				break;
			}
		}
		return first;
	}

	/**
	 * Переносим ненулевые элементы в новое хранилище, начиная с 0 индекса,
	 * и ставим хвост сразу за последним из них.
	 */
	@SuppressWarnings("unchecked")
	private void resize(int new_size) {
		Item[] new_items = (Item[]) new Object[new_size];
		int count = 0;

		for (Item item : m_items) {
			if (item != null) {
				new_items[count++] = item;
			}
		}
		m_items = new_items;
		m_tail = count;
	}

	synchronized void clear() {
		for (int i = 0, n = m_items.length; i < n; i++) {
			m_items[i] = null;
		}
		m_items_count = 0;
		m_tail = 0;
	}

	/** @return Очередь пуста? */
	@SuppressWarnings("unused")
	synchronized boolean isEmpty() {
		return m_items_count == 0;
	}

	/**
	 * Возвращает начальный элемент очереди, не извлекая его.
	 */
	synchronized Item peek() {
		return m_items[findTopOfVisibleItems()];
	}

	/**
	 * Извлекает начальный элемент из очереди.
	 */
	synchronized Item pop() {
		int first_visible = findTopOfVisibleItems();
		Item item = m_items[first_visible];
		m_items[first_visible] = null;
		m_items_count--;
		return item;
	}

	/**
	 * Вставка в конец очереди, при необходимости с изменением размера хранилища.
	 */
	synchronized void push(Item item) {
		// The count is raised first, so the new item is included when choosing the new size.
		m_items_count++;
		int size = m_items.length;

		if (m_tail >= size) {
			// When the tail hits the end, live items are compacted into twice their count. For
			// example, 4 live items plus the new one give 10 slots, and the new item lands at
			// index 4.
			resize(m_items_count * 2);
		} else if ((m_items_count > m_visible_items_count) && (m_items_count < size / 4)) {
			resize(size / 2);
		}
		m_items[m_tail++] = item;
	}

	/** Установить количество видимых элементов. */
	synchronized void setVisibleItemsCount(int visible_items_count) {
		m_visible_items_count = visible_items_count;
	}
}
