/*
 * Generic RecyclerView adapter that builds holders of the type named as the subclass's generic
 * argument, found by reflection, and hands binding to convert. onCreateViewHolder calls
 * createBaseViewHolder, which first caches the context and inflater from the parent and picks a
 * layout for the view type. It then inflates that layout without attaching it, builds the holder,
 * links it to this adapter and calls onHolderCreated. Subclasses supply getLayoutId and convert,
 * and may override getItemLayoutId to serve several view types.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseRecyclerAdapter<K extends BaseViewHolder> extends RecyclerView.Adapter {

    /**
     * The inflater and context are set at each holder creation, so they are null until the first
     * onCreateViewHolder.
     */
    protected LayoutInflater inflater;
    protected Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createBaseViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // bindItem sits between binding and convert, so a subclass can override it to wrap the
        // convert call.
        bindItem((K) holder, i);
    }


    public K createBaseViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        inflater = LayoutInflater.from(context);

        K holder = inflateHolder(parent, viewType);
        holder.setAdapter(this);
        onHolderCreated(holder);

        return holder;
    }


    public void bindItem(K holder, int i) {
        convert(holder, i);
    }

    protected K inflateHolder(ViewGroup parent, int viewType) {
        return createHolderForLayout(parent, resolveLayoutId(viewType));
    }


    protected int resolveLayoutId(int viewType) {
        int itemLayoutId = getItemLayoutId(viewType);//viewType 对应的 item -> xml 资源id
        // Any value of 0 or less, such as the default -1 from getItemLayoutId, falls back to
        // getLayoutId. Example: a subclass whose getItemLayoutId(2) returns a layout id uses that
        // layout for type 2 and getLayoutId for other types.
        if (itemLayoutId > 0) {
            return itemLayoutId;
        }
        return getLayoutId();
    }


    protected K createHolderForLayout(ViewGroup parent, int layoutResId) {
        return createHolder(inflateView(layoutResId, parent));
    }


    protected View inflateView(int layoutResId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still needed for the layout params.
        return inflater.inflate(layoutResId, parent, false);
    }


    protected K createHolder(View view) {

        // getClass gives the runtime subclass, so the search starts at the most derived adapter
        // and climbs until a superclass's type arguments name a BaseViewHolder type.
        final Class<?> tClass = getClass();
        Class<K> holderClass = null;
        Class<?> clazz = tClass;


        // 沿继承链查找泛型参数中声明的 ViewHolder 类型
        while (holderClass == null && clazz != null) {
            holderClass = findHolderClass(clazz);
            clazz = clazz.getSuperclass();
        }


        K holder;
        // Falls back to a plain BaseViewHolder when no holder type is declared or when
        // instantiateHolder returns null, so createHolder never returns null.
        if (holderClass == null) {
            holder = (K) new BaseViewHolder(view);
        } else {
            holder = instantiateHolder(holderClass, view);
        }

        return holder != null ? holder : (K) new BaseViewHolder(view);
    }


    /**
     * Reads only the generic superclass of clazz, and the first type argument that is
     * BaseViewHolder or a subtype wins; for a parameterized holder, its raw class is used.
     * Example: a class declared as extending BaseRecyclerAdapter<ItemHolder> yields ItemHolder.
     */
    private Class<K> findHolderClass(Class<?> clazz) {
        Type genericSuperclass = clazz.getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType) {
            final Type[] actualTypeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
            for (Type type : actualTypeArguments) {
                if (type instanceof Class) {
                    if (BaseViewHolder.class.isAssignableFrom((Class<?>) type)) {
                        return (Class<K>) type;
                    }
                } else if (type instanceof ParameterizedType) {
                    final Type rawType = ((ParameterizedType) type).getRawType();
                    if (rawType instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) rawType)) {
                        return (Class<K>) rawType;
                    }
                }
            }
        }

        return null;
    }


    private K instantiateHolder(Class<K> holderClass, View view) {
        try {
            // A non-static inner holder needs the enclosing adapter as its hidden first
            // constructor argument; this looks it up by the holder's declaring class.
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                final Constructor<K> constructor = holderClass.getDeclaredConstructor(holderClass.getDeclaringClass(), View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(this, view);
            } else {
                // Otherwise the holder needs a constructor taking exactly one View; setAccessible
                // lets a private constructor be used.
                final Constructor<K> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(view);
            }
        } catch (NoSuchMethodException e) {
            // Any reflection failure prints the stack trace and ends in null, which createHolder
            // replaces with a BaseViewHolder.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Hook for per-holder setup, run once for each created holder, after its adapter is set.
     */
    public void onHolderCreated(K holder) { }


    protected abstract void convert(K holder, int i);


    protected abstract int getLayoutId();


    public int getItemLayoutId(int viewType) {
        return -1;
    }
}
