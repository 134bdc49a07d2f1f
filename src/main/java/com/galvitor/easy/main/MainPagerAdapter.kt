/*
 * Supplies the pages of a fragment pager from a list built in init: science at 0, equation at 1,
 * and photo at 2 only when googleServiceReady is true. Slots 3 and 4 are reserved for bmi and
 * extra, but no fragment is added for them here. Their positions therefore lie past the end of the
 * list, which is why the isXxxFragment checks test the size first. addPhotoFragment can insert the
 * photo page later and notifies the pager so the page count updates. Tab selection and highlight
 * state are pushed to each fragment by position.
 */
package com.galvitor.easy.main

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.galvitor.easy.bmi.BmiCalculatorFragment
import com.galvitor.easy.main.equation.EquationFragment
import com.galvitor.easy.main.photo.PhotoFragment
import com.galvitor.easy.main.science.ScienceFragment

class MainPagerAdapter(fm: FragmentManager, private val context: Context, googleServiceReady: Boolean) : FragmentPagerAdapter(fm) {

    /**
     * A fragment's index in this list is its page position; getItem, getCount and getPageTitle
     * read the list directly.
     */
    private val fragments: ArrayList<AbsFragment> = ArrayList()

    /**
     * These fixed slots are assigned in init and stay the same even when the list is shorter.
     */
    private val scienceIndex: Int
    private val equationIndex: Int
    private val bmiIndex: Int
    private val photoIndex: Int
    private val extraIndex: Int

    override fun getItem(position: Int): Fragment {
        return getFragment(position)
    }

    fun addPhotoFragment() {
        // Inserting at photoIndex (2) needs at least two fragments in the list, which init always
        // provides.
        fragments.add(photoIndex, PhotoFragment())
        notifyDataSetChanged()
    }

    fun getFragment(position: Int): AbsFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].getTitle()
    }

    fun setSelectedTab(position: Int, selected: Boolean = true) {
        // With selected true, only the fragment at position is marked; for position 1, science
        // gets false and equation gets true. With false, every fragment is cleared.
        if (selected) {
            var index = 0
            for (frag in fragments) {
                frag.setSelected(position == index++)
            }
        } else {
            for (frag in fragments) {
                frag.setSelected(false)
            }
        }
    }

    fun highlightAdjacent(position: Int, offset: Float) {
        var index = 0
        for (frag in fragments) {
            // Marks the page at position and the one after it; position 0 highlights both science
            // and equation.
            frag.setHighlighted(index == position || index == position + 1)
            index++
        }
    }

    fun isReady(position: Int): Boolean {
        return fragments[position].isReady()
    }

    fun isScienceFragment(position: Int): Boolean {
        // The size check makes a position past the end return false instead of throwing.
        return fragments.size > position && fragments[position] is ScienceFragment
    }

    fun isBmiFragment(position: Int): Boolean {
        return fragments.size > position && fragments[position] is BmiCalculatorFragment
    }

    fun isEquationFragment(position: Int): Boolean {
        return fragments.size > position && fragments[position] is EquationFragment
    }

    fun isPhotoFragment(position: Int): Boolean {
        return fragments.size > position && fragments[position] is PhotoFragment
    }

    fun getExtraIndex(): Int {
        return extraIndex
    }

    fun getScienceIndex(): Int {
        return scienceIndex
    }

    fun getBmiIndex(): Int {
        return bmiIndex
    }

    fun getScienceFragment(): ScienceFragment {
        return fragments[scienceIndex] as ScienceFragment
    }

    fun hasPhotoFragment(): Boolean {
        // True once the list holds three or more pages, which in this class happens only after a
        // photo fragment is added.
        return fragments.size > photoIndex
    }

    init {
        // Pre-incrementing from -1 hands out 0 to 4 in the order written, so reordering these
        // lines renumbers the pages.
        var index = -1

        scienceIndex = ++index
        equationIndex = ++index
        photoIndex = ++index
        bmiIndex = ++index
        extraIndex = ++index

        fragments.add(scienceIndex, ScienceFragment())
        fragments.add(equationIndex, EquationFragment())

        // Without the photo page the list has two entries, so photoIndex equals its size and a
        // later add at that index appends.
        if (googleServiceReady) {
            fragments.add(photoIndex, PhotoFragment())
        }
    }
}
