package com.belvidex.poseidon.uml.model_management;

import com.belvidex.services.logging.LogManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.netbeans.api.mdr.events.MDRChangeSource;
import org.netbeans.api.mdr.events.MDRPreChangeListener;

/**
 * Keeps one registry entry for each source and listener pair and counts how many times that pair
 * was added. Events are handed to the listener on the Swing thread.
 */
public class MDRChangeMediator implements MDRChangeListener, Runnable
	{
	private MDRChangeSource source;
	private MDRChangeListener listener;
	private MDRChangeEvent event;
	/**
	 * Shared lookup key. removeModelEventListener overwrites its fields to find the matching
	 * entry.
	 */
	private static MDRChangeMediator instance = new
		MDRChangeMediator();

	private static Map mediators = new HashMap();

	private int mode;
	/**
	 * Starts at 1 for the first add. Later adds of an equal pair raise the stored entry's count
	 * instead of storing a new entry.
	 */
	private int refCount = 1;

	static final int CHANGE = 1;
	static final int PLANNED_CHANGE = 2;
	static final int CANCELLED = 3;

	/**
	 * Регистрирует слушателя у источника; если одинаковый лисенер и сурс уже есть, то рефкаунт++
	 *
	 * @param changeSource до какого объекта MDR-модели биндится лисенер
	 * @param listener на что реагируем
	 * @param eventMask по какому признаку
	 */
  public static synchronized void addModelEventListener(MDRChangeSource changeSource, MDRChangeListener listener, int eventMask)
  {
      if (changeSource == null)
      {
          LogManager.log.error(new IllegalArgumentException("changeSource must not be null"));
          return;
      }

      if (listener == null)
      {
          LogManager.log.error(new IllegalArgumentException("listener must not be null"));
          return;
      }

      // Pre-change listeners get the subclass so that planned and cancelled notifications are
      // forwarded too.
      if (listener instanceof MDRPreChangeListener)
      {
          new MDRPlannedChangeMediator(changeSource, listener, eventMask);
      }
      else
      {
          new MDRChangeMediator(changeSource, listener, eventMask);
      }

  }

	/**
	 * Менеджмент ссылок для удаления слушателей в медиаторе
	 */
  public static synchronized void removeModelEventListener(MDRChangeSource changeSource, MDRChangeListener listener)
  {
      instance.set(changeSource, listener);
      MDRChangeMediator mediator = (MDRChangeMediator)mediators.get(instance);

      if (mediator == null)
      {
          LogManager.log.error(new IllegalArgumentException("[MDRChangeMediator] removeModelEventListener without add"));
          return;
      }

      // Each call undoes one add. The entry is dropped only when its count reaches zero.
      mediator.detach();
  }

  private MDRChangeMediator()
  {
  }

  MDRChangeMediator(MDRChangeSource changeSource, MDRChangeListener listener, int eventMask)
  {
      source = changeSource;
      this.listener = listener;
      // The listener is registered with the source on every add, even when an equal entry already
      // exists.
      source.addListener(this, eventMask);
      MDRChangeMediator mediator = (MDRChangeMediator) mediators.get(this);

      // найти медиатор в хеш мапе и если надо то запихнуть в протокол
      if (mediator == null)
      {
          mediators.put(this, this);
      }
      else
      {
          mediator.refCount++; // Увеличили счеткчик ссылок
      }

  }

  public void set(MDRChangeSource source, MDRChangeListener listener)
  {
      this.source = source;
      this.listener = listener;
  }

  /*
   * Для удаления слушателей счетчик ссылок--
   * Если он 0 то удаление элемента из протокола
   */
  private void detach()
  {
		// Удалить из медиатора также и слушатель
		source.removeListener(this);

		refCount--;

		if(refCount == 0)
		{
			// Removal must come before the fields are cleared, because hashCode dereferences
			// source and listener.
			mediators.remove(this);
			source = null;
			listener = null;
		}
  }

  /**
   * Два медиатора с одинаковыми source и listener считаются равными
   */
  public boolean equals(Object obj)
  {
		if(this == obj)
		{
			return true;
		}

		if( !(obj instanceof MDRChangeMediator) )
		{
			return false;
		}

		MDRChangeMediator med = (MDRChangeMediator)obj;

		// Two mediators are equal when they hold the same source and listener objects, compared by
		// identity.
		if(source != med.source ||
				listener != med.listener)
		{
			return false;
		}

		return true;
  }

  public int hashCode()
  {
		// Example: hashes 2 and 5 give 29*2+5 = 63.
		int hash = 29 * source.hashCode();
		hash += listener.hashCode();
		return hash;
  }

  /**
   * Пересылает событие слушателю; при удалении самого источника медиатор забывается
   *
   * @param event
   */
  public void change(MDRChangeEvent event)
  {
		dispatch(event,  CHANGE);

		if(event instanceof InstanceEvent)
		{
			InstanceEvent instanceEvent = (InstanceEvent)event;

			// Only an instance event of this type about the watched source itself drops the entry,
			// whatever refCount is.
			if(instanceEvent.getInstance() == source && event.getType() == InstanceEvent.EVENT_INSTANCE_DELETE)
			{
				synchronized (MDRChangeMediator.class)
				{
					mediators.remove(this);
				}
				source = null;
				listener = null;
			}
		}
  }

  /* передаёт событие слушателю в потоке Swing и ждёт окончания */
  void dispatch(MDRChangeEvent event, int mode)
  {
      // On the Swing event thread the listener is called directly, since invokeAndWait would throw
      // an Error there.
      try
      {
          // run reads these fields on the Swing thread, so they must be set before the call.
          this.event = event;
          this.mode = mode;
          if (SwingUtilities.isEventDispatchThread())
          {
              run();
          }
          else
          {
              SwingUtilities.invokeAndWait(this);
          }
      }
      catch (InterruptedException ex)
      {
          LogManager.log.warn("[MDRChangeMediator]", ex);
      }
      catch(InvocationTargetException e)
      {
          // Exceptions thrown by the listener arrive wrapped here and are only logged.
          LogManager.log.warn("[MDRChangeMediator]", e);
      }
  }

    public void run()
    {
        switch (mode)
        {
            case CHANGE:
            {
                listener.change(event);
                break;
            }

            // These casts hold because only the subclass dispatches these modes, and it is created
            // only for pre-change listeners.
            case PLANNED_CHANGE:
            {
                ((MDRPreChangeListener) listener).plannedChange(event);
                break;
            }

            case CANCELLED:
            {
                ((MDRPreChangeListener) listener).changeCancelled(event);
                break;
            }

            default:
        }

        event = null;
    }
}
