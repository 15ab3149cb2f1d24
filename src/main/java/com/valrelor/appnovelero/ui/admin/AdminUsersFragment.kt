package com.valrelor.appnovelero.ui.admin

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrelor.appnovelero.databinding.FragmentAdminUsuariosBinding
import com.valrelor.appnovelero.dominio.model.User
import com.valrelor.appnovelero.ui.main.MainViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Admin users screen: administrators and the other users in two lists, filtered by the search
 * field. With the argument solo_autores only the authors are listed, those that the dashboard's
 * "Autores" card counts (activeTraductorIds). A row opens
 * AddUserDialogFragment in edit mode, the add card opens it in register mode.
 */
class AdminUsersFragment : Fragment() {

    private var _binding: FragmentAdminUsuariosBinding? = null
    private val binding get() = _binding!!
    private val mainViewModel: MainViewModel by activityViewModels()
    private val soloAutores get() = arguments?.getBoolean("solo_autores", false) == true

    private val adminsAdapter = UsersAdapter { abrirDialogoUsuario(it) }
    private val usersAdapter = UsersAdapter { abrirDialogoUsuario(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAdminUsuariosBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvAdminAdmins.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAdminAdmins.adapter = adminsAdapter
        binding.rvAdminUsers.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAdminUsers.adapter = usersAdapter
        if (soloAutores) {
            binding.tvTituloUsuarios.text = "Autores"
            binding.tvLabelListaUsuarios.text = "AUTORES"
            binding.layoutAdminsHeader.visibility = View.GONE
            binding.rvAdminAdmins.visibility = View.GONE
        }
        binding.btnAgregarUsuarioNuevo.setOnClickListener { abrirDialogoUsuario(null) }
        binding.etBuscarUsuarios.doAfterTextChanged { mostrar(mainViewModel.allUsers.value) }
        viewLifecycleOwner.lifecycleScope.launch {
            combine(mainViewModel.allUsers, mainViewModel.allSeries, mainViewModel.allBooks) { users, _, _ -> users }.collect { mostrar(it) }
        }
        mainViewModel.loadAdminStats()
    }

    private fun mostrar(users: List<User>) {
        val q = binding.etBuscarUsuarios.text.toString().trim()
        val visibles = users.filter {
            q.isEmpty() || it.username.orEmpty().contains(q, ignoreCase = true) || it.email.contains(q, ignoreCase = true)
        }
        val filas = if (!soloAutores) visibles else {
            val autores = activeTraductorIds(mainViewModel.allSeries.value, mainViewModel.allBooks.value)
            visibles.filter { it.id in autores }
        }
        if (soloAutores) {
            usersAdapter.submit(filas)
        } else {
            adminsAdapter.submit(visibles.filter { it.rol_id == 1 })
            usersAdapter.submit(visibles.filter { it.rol_id != 1 })
        }
        binding.tvSubtituloUsuarios.text = "${filas.size} usuarios"
    }

    /** The list is reloaded once the dialog is gone, whether it saved or was cancelled. */
    private fun abrirDialogoUsuario(user: User?) {
        val dialog = AddUserDialogFragment.newInstance(user)
        dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) mainViewModel.loadAdminStats()
        })
        dialog.show(childFragmentManager, AddUserDialogFragment.TAG)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private class UsersAdapter(private val onClick: (User) -> Unit) : RecyclerView.Adapter<UsersAdapter.Holder>() {
        private var users: List<User> = emptyList()

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val nombre: TextView = view.findViewById<TextView>(android.R.id.text1)
            val detalle: TextView = view.findViewById<TextView>(android.R.id.text2)
        }

        fun submit(list: List<User>) {
            users = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val user = users[position]
            val rol = when (user.rol_id) { 1 -> "Administrador"; 3 -> "Autor"; else -> "Lector" }
            holder.nombre.text = user.username ?: user.email
            holder.nombre.setTextColor(Color.WHITE)
            holder.detalle.text = "${user.email} · $rol"
            holder.detalle.setTextColor(Color.LTGRAY)
            holder.itemView.setOnClickListener { onClick(user) }
        }

        override fun getItemCount() = users.size
    }
}
